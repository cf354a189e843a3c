/*
 * Keeps a weak reference to an activity, so holding it here does not stop that activity from being
 * garbage collected.
 */
package talravia.god.father.bibleesv.logic;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Shared through MyApp: remembers the activity that showed the Bible text.
 */
public class ActivityHelper {
    private WeakReference<Activity> activityRef;

    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
