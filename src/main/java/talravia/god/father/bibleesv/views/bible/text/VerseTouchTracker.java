/*
 * Stores the list's first visible position on each track call; a null list leaves the last value,
 * and -1 means it was never tracked.
 */
package talravia.god.father.bibleesv.views.bible.text;

import android.widget.ListView;

/**
 * Remembers the list position that was at the top when the list was last touched.
 */
public class VerseTouchTracker {
    private int touchedPosition = -1;

    public void track(ListView listView) {
        if (listView == null) {
            return;
        }
        touchedPosition = listView.getFirstVisiblePosition();
    }
}
