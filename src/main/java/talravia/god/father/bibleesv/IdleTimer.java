/*
 * One-shot delayed broadcast: start schedules MyApp.broadcastAction with the configured id after
 * the delay and restarts the countdown on each call, and cancel drops it. configure should run
 * first to set the id and delay and move the work to its own thread.
 */
package talravia.god.father.bibleesv;

import android.os.Handler;
import android.os.HandlerThread;

public class IdleTimer {

    Handler handler = new Handler();
    int mEventResId;
    int mDelayMillis = 3000;

    private Runnable pendingTask;

    public void start() {
        cancel();

        pendingTask = new Runnable() {
            public void run() {
                cancel();

                MyApp.broadcastAction(mEventResId);
            }
        };

        handler.postDelayed(pendingTask, mDelayMillis);
    }

    public void configure(int delayMillis, int eventMessage) {
        mDelayMillis = delayMillis;
        mEventResId = eventMessage;

        // Each call starts another background thread.
        HandlerThread timerThread = new HandlerThread("CountdownEvent mEventResId_" + mEventResId);
        timerThread.start();
        this.handler = new Handler(timerThread.getLooper());
    }

    public void cancel() {
        if(pendingTask != null){
            handler.removeCallbacks(pendingTask);
            handler.removeCallbacksAndMessages(null);
            pendingTask = null;
        }
    }

}
