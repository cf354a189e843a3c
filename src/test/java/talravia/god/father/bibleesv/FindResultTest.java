/*
 * Checks two ways into the app from outside it: the daily verse notification and the results of
 * three share SDKs. The notification test counts the RegularNotification work that
 * Launcher.start() leaves pending. It then runs a RegularNotificationWorker by hand until a
 * notification is posted and replays that notification's content Intent in two ways: into the
 * running main screen and through CoreStartTest.restart. Each replay is checked with showsAtTop.
 * The share test feeds result codes to WXEntryActivity, to MainActivity as Weibo Intent extras,
 * and to onActivityResult with the Facebook share request code, and reads the latest toast after
 * each one.
 */
package talravia.god.father.bibleesv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.UUID;

import talravia.god.father.bibleesv.logic.DailyVerseProvider;
import talravia.god.father.bibleesv.logic.notification.RegularNotificationWorker;
import talravia.god.father.bibleesv.views.bible.text.VerseRow;
import talravia.god.father.bibleesv.wxapi.WXEntryActivity;

/** The daily verse notification, and the results of WeChat, Weibo and Facebook shares. */
@RunWith(RobolectricTestRunner.class)
public class FindResultTest {

    @Test
    public void dailyVerseIsScheduledPostedAndOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Launcher.start();
        // Only unfinished entries count, and exactly one is expected, so a start that scheduled
        // the work twice would fail here.
        int pending = 0;
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag("RegularNotification").get())
            pending += info.getState().isFinished() ? 0 : 1;
        assertEquals(1, pending);

        // The run right after scheduling is skipped; a later one posts the day's verse.
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Runnable::run as the executor keeps any work the worker hands to it on the calling
        // thread, and Data.EMPTY gives it no input.
        RegularNotificationWorker worker = new RegularNotificationWorker(app, new WorkerParameters(UUID.randomUUID(),
                Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null));
        // The worker is called again on every poll, and the != null test only makes the call part
        // of the condition; polling stops once exactly one notification exists, since the first
        // run posts nothing.
        Launcher.waitFor(() -> worker.doWork() != null && shadowOf(manager).getAllNotifications().size() == 1);
        DailyVerseProvider.Verse verse = new DailyVerseProvider().getVerseOfDay();
        // The notification is looked up by id 200, and its text must be the day's verse in the
        // language that AppUtils.isChineseLocale() picks.
        Notification notification = shadowOf(manager).getNotification(200);
        assertEquals(AppUtils.isChineseLocale() ? verse.chineseText : verse.englishText,
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        main.pause().stop();
        // getSavedIntent gives the Intent inside the PendingIntent, so replaying it acts as the
        // user's tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        main.newIntent(tap).restart().resume();
        Launcher.idle();
        showsAtTop(main.get(), verse.reference.book, verse.reference.chapter, verse.reference.verse);

        // Tapped after the app's process has ended: the splash starts it and hands the verse on,
        // for this day's verse and another day's.
        main = CoreStartTest.restart(main, tap);
        showsAtTop(main.get(), verse.reference.book, verse.reference.chapter, verse.reference.verse);
        // The second verse can never equal the day's: it is Matthew 5:9 when the day's verse is in
        // Psalms and Psalms 119:105 otherwise, so the screen must follow the extras rather than
        // the day's verse.
        boolean psalm = "Psalms".equals(verse.reference.book);
        tap.putExtra("book", psalm ? "Matthew" : "Psalms").putExtra("chapter", psalm ? 5 : 119).putExtra("verse", psalm ? 9 : 105);
        showsAtTop(CoreStartTest.restart(main, tap).get(), psalm ? "Matthew" : "Psalms", psalm ? 5 : 119, psalm ? 9 : 105);
    }

    /** The main screen shows the verse at the top of its chapter, under the chapter's title. */
    static void showsAtTop(MainActivity a, String book, int chapter, int verse) {
        // The looper is idled first because callers have just resumed or restarted the screen.
        Launcher.idle();
        assertEquals(book + " " + chapter + ":" + verse, MyApp.currentBook + " " + MyApp.currentChapter + ":" + MyApp.currentVerse);
        assertTrue(String.valueOf(a.getSupportActionBar().getTitle()).endsWith(" " + chapter));
        ListView list = ReadingTextTest.list(a);
        // The row at the first visible position must carry the NIV text of the requested verse,
        // which is what "at the top" means here.
        VerseRow top = (VerseRow) list.getAdapter().getItem(list.getFirstVisiblePosition());
        assertEquals(MyApp.nivCache.getVerseText(book, chapter, verse), top.primaryText);
    }

    @Test
    public void shareResultsShowTheirToast() {
        ActivityController<MainActivity> main = Launcher.start();
        // Each pair is a WeChat error code and the toast it should give; every code gets a fresh
        // WXEntryActivity, which must show the toast and finish.
        Object[][] wechat = {{0, "Shared"}, {-2, "Sharing cancelled"}, {-4, "Sharing was refused"}, {-5, "Sharing failed"}};
        for (Object[] c : wechat) {
            Intent response = new Intent(MyApp.instance, WXEntryActivity.class).putExtra(BaseResp.EXTRA_ERR_CODE, (int) c[0]);
            Activity screen = Robolectric.buildActivity(WXEntryActivity.class, response).setup().get();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
        // Codes 2 and 3 both give the error toast built from the "busy" message put in the extras.
        Object[][] weibo = {{0, "Shared"}, {1, "Sharing cancelled"}, {2, "Error Message: busy"}, {3, "Error Message: busy"}};
        for (Object[] c : weibo) {
            // newIntent followed by resume() delivers the Weibo result to the running main screen,
            // which reads it from the new Intent.
            main.newIntent(new Intent().putExtra(com.sina.weibo.sdk.api.share.BaseResponse.EXTRA_ERR_CODE, (int) c[0])
                    .putExtra(com.sina.weibo.sdk.api.share.BaseResponse.EXTRA_ERR_MSG, "busy")).resume();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // The results below are delivered only after the Facebook button has been clicked, under
        // the share dialog's request code.
        main.get().findViewById(R.id.btn_facebook).performClick();
        int code = com.facebook.share.widget.ShareDialog.REQUEST_CODE;
        shadowOf(main.get()).callOnActivityResult(code, Activity.RESULT_OK, null);
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        shadowOf(main.get()).callOnActivityResult(code, Activity.RESULT_CANCELED, null);
        assertEquals("Sharing cancelled", ShadowToast.getTextOfLatestToast());
        // RESULT_OK that carries an error extra must still give the error toast and not "Shared".
        shadowOf(main.get()).callOnActivityResult(code, Activity.RESULT_OK, new Intent().putExtra(com.facebook.CallbackManager.EXTRA_ERROR, "no app"));
        assertEquals("onError: no app", ShadowToast.getTextOfLatestToast());
    }
}
