/*
 * Posts a daily notification showing the verse of the day, which opens MainActivity at that verse
 * when tapped. scheduleDaily replaces any earlier tagged request with one periodic WorkManager
 * request, and WorkManager then calls doWork about once a day. doWork hands off to
 * showNotification, which takes the verse from the shared DailyVerseProvider and picks Chinese or
 * English text by locale. The constructor creates the channel whose id the notification builder
 * uses. A static flag set by scheduleDaily makes the first run after scheduling return without
 * posting.
 */
package talravia.god.father.bibleesv.logic.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.ListenableWorker.Result;

import talravia.god.father.bibleesv.AppUtils;
import talravia.god.father.bibleesv.MainActivity;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.DailyVerseProvider;

import java.util.concurrent.TimeUnit;

public class RegularNotificationWorker extends Worker {

    /**
     * Set in the constructor and used for intents, strings and the notification manager;
     * showNotification returns early while it is null.
     */
    private Context context;

    public RegularNotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);

        try {
            this.context = context;
            // The channel id must match the id passed to NotificationCompat.Builder in
            // showNotification, since on API 26+ a notification is posted into that channel.
            NotificationChannelHelper.createChannel("Daily Bible", "God loves you", "RegularNotification", context);
        } catch (Exception ex) {
            // A failure here is only logged; the worker is still built and doWork still runs.
            MyApp.logError(ex);
        }
    }

    /**
     * The extras tell MainActivity that it was opened from the notification and which book,
     * chapter and verse to show.
     */
    private PendingIntent createContentIntent(DailyVerseProvider.Verse verse) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("fromNotification", true);
        intent.putExtra("book", verse.reference.book);
        intent.putExtra("chapter", verse.reference.chapter);
        intent.putExtra("verse", verse.reference.verse);
        // Request code 0; the update flag puts the day's verse into an intent that already exists.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * This is a plain static field shared by every worker instance in the process, and it starts
     * as false whenever the process starts.
     */
    static boolean skipNextRun;
    public static void scheduleDaily() {

        try {
            // skip the run that follows right after scheduling
            skipNextRun = true;

            // Cancelling the tagged work first means that repeated calls leave a single periodic
            // request instead of several daily notifications.
            WorkManager.getInstance().cancelAllWorkByTag("RegularNotification");

            PeriodicWorkRequest periodicReq = new PeriodicWorkRequest.Builder(RegularNotificationWorker.class, 1, TimeUnit.DAYS)
                    .addTag("RegularNotification").build();
            WorkManager.getInstance().enqueue(periodicReq);
        } catch (Exception ex) {
            MyApp.logError(ex);
        }
    }

    private void showNotification() {
        if (context == null) return;

        // The provider lives on the shared app instance; it is created here when the worker runs
        // in a process where nothing has set it yet.
        if (MyApp.instance.dailyVerseProvider == null) {
            MyApp.instance.dailyVerseProvider = new DailyVerseProvider();
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // cancelAll removes every notification this app has posted before the new verse is shown.
        notificationManager.cancelAll();

        DailyVerseProvider.Verse verse = MyApp.instance.dailyVerseProvider.getVerseOfDay();
        // The same text goes into the collapsed content text and into BigTextStyle, so the full
        // verse is visible when the notification is expanded.
        String text;
        if (AppUtils.isChineseLocale())
            text = verse.chineseText;
        else
            text = verse.englishText;
        String title = context.getString(R.string.bible);
        PendingIntent contentIntent = createContentIntent(verse);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context, "RegularNotification")
                .setSmallIcon(R.drawable.bible_c)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        // The id is fixed at 200, so each day's post replaces any notification still showing under
        // that id.
        notificationManager.notify(200, b.build());
    }

    /**
     * Every path returns success, including when showNotification throws, so WorkManager does not
     * retry and the daily period simply continues.
     */
    @Override
    public Result doWork() {

        try {
            // skip first run of periodic task when scheduled
            if (skipNextRun) {
                // The flag is cleared before returning, so only one run is skipped per call to
                // scheduleDaily.
                skipNextRun = false;
                return Result.success();
            }

            showNotification();
        } catch (Exception ex) {
            MyApp.logError(ex);
        }

        return Result.success();
    }
}
