/*
 * Sets up WorkManager if needed, records the AlarmNotification instance in MyApp, and then asks
 * RegularNotificationWorker to schedule the daily notification, in that order.
 */
package talravia.god.father.bibleesv.logic;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.logic.notification.RegularNotificationWorker;

/**
 * The daily verse notification. MyApp.initialize calls init(), which keeps the one instance in
 * MyApp.alarmNotification.
 */
public class AlarmNotification {

    /**
     * Initializes WorkManager for this app, unless that was done already, then schedules the daily
     * notification. Needs MyApp.appContext.
     */
    public static void init() {
        // WorkManager.getInstance() throws IllegalStateException when WorkManager has not been
        // initialized, so the catch initializes it with a default configuration; a second call to
        // init keeps the first setup.
        try {
            WorkManager.getInstance();
        } catch (IllegalStateException notInitialized) {
            WorkManager.initialize(MyApp.appContext, new Configuration.Builder().build());
        }

        MyApp.alarmNotification = new AlarmNotification();
        RegularNotificationWorker.scheduleDaily();
    }
}
