/*
 * Reports whether less than three minutes (3*60*1000 = 180000 ms) have passed since the last mark.
 * mark stamps the current time; a new timer or reset backdates the mark so that the check returns
 * false.
 */
package talravia.god.father.bibleesv.logic.network;

import java.util.Calendar;

public class ThrottleTimer {

    final long intervalMillis;

    public ThrottleTimer()
    {
        intervalMillis=3 * 60 * 1000;
        lastMarkMillis=-intervalMillis;
    }

    private long lastMarkMillis;

    public void mark()
    {
        lastMarkMillis = Calendar.getInstance().getTimeInMillis();
    }

    public void reset()
    {
        lastMarkMillis = -intervalMillis;
    }

    public boolean isWithinInterval() {
        return Calendar.getInstance().getTimeInMillis() - lastMarkMillis  < intervalMillis;
    }
}
