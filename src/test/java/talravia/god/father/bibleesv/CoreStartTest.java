/*
 * Robolectric tests of app start and restart. freshProcess and restart reset MyApp's statics and
 * instance fields to imitate a new process over the same files and preferences. rows and texts
 * read what the current Bible page shows, and CoreRulesTest uses these helpers too. The first test
 * makes initialize fail once on unreadable text, then checks that a second call completes and
 * loads all three versions at the saved position. The second test changes the position, heading
 * preference, marks, plan, history and reading time, restarts, and checks that each survived; it
 * ends by showing that SettingsStore keeps keys in its file after the preferences are cleared.
 */
package talravia.god.father.bibleesv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import talravia.god.father.bibleesv.fragments.BibleTextFragment;
import talravia.god.father.bibleesv.logic.ReadingTimeTracker;
import talravia.god.father.bibleesv.logic.bible.BibleVersion;
import talravia.god.father.bibleesv.logic.bible.QuoteSource;
import talravia.god.father.bibleesv.logic.data.AppPreferences;
import talravia.god.father.bibleesv.logic.data.VerseIndex;
import talravia.god.father.bibleesv.views.bible.text.VerseAdapter;
import talravia.god.father.bibleesv.views.bible.text.VerseRow;

/** The start from the launcher, and what a restart of the app keeps. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    /** A new process (files of an earlier run at hand): the statics that initialize fills are empty. */
    static void freshProcess() {
        // Sets the storage path first, because the stores read and write under it.
        MyApp.instance.initStoragePath();
        // New empty versions replace any loaded caches, so start has to load the texts again.
        MyApp.nivCache = new BibleVersion();
        MyApp.mandarinCache = new BibleVersion();
        MyApp.cantoneseCache = new BibleVersion();
        // A null markStore makes start create and load the store anew.
        MyApp.markStore = null;
    }

    /** Ends the app and starts it again: files and preferences stay, the objects are new. */
    static ActivityController<MainActivity> restart(ActivityController<MainActivity> main) {
        return restart(main, null);
    }

    /** The same, opened by an Intent to the main screen (a notification's tap), null for the launcher. */
    static ActivityController<MainActivity> restart(ActivityController<MainActivity> main, Intent tap) {
        // Takes the old activity through the end of its lifecycle before the statics are reset.
        main.pause().stop().destroy();
        freshProcess();
        // Also clears the instance fields that freshProcess leaves, so initialize runs again and
        // rebuilds the bookmark manager and the settings sync.
        MyApp.instance.initialized = false;
        MyApp.instance.bookmarkManager = null;
        MyApp.instance.settingsSync = null;
        if (tap == null)
            return Launcher.start();
        // The main screen, opened before the app is initialized, sends it to the splash.
        MainActivity cold = Robolectric.buildActivity(MainActivity.class, tap).create().get();
        assertTrue(cold.isFinishing());
        // The splash Intent that the cold activity started is handed to Launcher, so the start
        // continues from there.
        return Launcher.start(shadowOf(cold).getNextStartedActivity());
    }

    /** The rows the current page of the main screen shows. */
    static java.util.ArrayList<VerseRow> rows(MainActivity activity) {
        BibleTextFragment page = (BibleTextFragment) activity.bibleFragment.getCurrentPage();
        // Casts the page list's adapter to VerseAdapter; getRows returns its live list, not a
        // copy.
        return ((VerseAdapter) page.listView.getAdapter()).getRows();
    }

    static String texts(MainActivity activity) {
        StringBuilder b = new StringBuilder();
        for (VerseRow r : rows(activity))
            b.append(r.heading).append(r.primaryText).append(r.secondaryText).append('\n');
        return b.toString();
    }

    @Test
    public void startLoadsTextsAndShowsSavedPosition() throws Exception {
        freshProcess();
        // Saved before start, so startup has to restore it.
        AppPreferences.savePosition("Psalms", 23, 4);
        // Unreadable texts: initialize is not done, and the next call does it all again.
        MyApp.nivCache = new BibleVersion() {
            @Override
            public void load(AssetManager assets, String folder, boolean secondary) throws IOException {
                throw new IOException("unreadable");
            }
        };
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] reported = {null};
        // Collects uncaught exceptions into reported, so the crash thread below can be checked.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reported[0] = e);
        Launcher.servers();
        MyApp.instance.initialize();
        // The failed load leaves initialize incomplete.
        assertFalse(MyApp.instance.isInitialized());
        // A readable version is put back for the retry.
        MyApp.nivCache = new BibleVersion();
        // A new process has no storage path until initialize sets it, before the first settings
        // write (QuoteSource's, made anew).
        StorageUtils.rootPath = null;
        Field quotes = QuoteSource.class.getDeclaredField("instance");
        quotes.setAccessible(true);
        // Reflection reaches the static instance field and sets it to null.
        quotes.set(null, null);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures stderr with autoflush, so anything logged during initialize ends up in printed.
        System.setErr(new PrintStream(printed, true));
        try {
            MyApp.instance.initialize();
            // An uncaught exception is logged, then reaches the handler that was there before.
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            crash.start();
            // join returns only after the dying thread has run its uncaught-exception handling, so
            // reported is set before the check.
            crash.join();
            assertEquals("crash", reported[0].getMessage());
        } finally {
            System.setErr(err);
            // Restores stderr and the handler even when a check fails.
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
        // The successful retry must log no IOException; the captured output is the failure
        // message.
        assertFalse(printed.toString(), printed.toString().contains("IOException"));
        MainActivity activity = Launcher.start().get();

        assertTrue(MyApp.instance.isInitialized());
        // Verse 1 of Psalms 23 must be non-empty in all three versions.
        for (BibleVersion v : new BibleVersion[]{MyApp.nivCache, MyApp.mandarinCache, MyApp.cantoneseCache})
            assertTrue(v.getVerseText("Psalms", 23, 1).length() > 0);
        assertEquals("Psalms", MyApp.currentBook);
        assertEquals(23, MyApp.currentChapter);
        String shown = texts(activity);
        // The saved verse's text from both nivCache and mandarinCache must be on screen.
        assertTrue(shown, shown.contains(MyApp.nivCache.getVerseText("Psalms", 23, 4)));
        assertTrue(shown, shown.contains(MyApp.mandarinCache.getVerseText("Psalms", 23, 4)));
    }

    @Test
    public void restartKeepsStoresPreferencesAndReadingTime() {
        freshProcess();
        ActivityController<MainActivity> main = Launcher.start();
        MyApp app = MyApp.instance;

        MyApp.changeContent("Romans", 8, 1);
        // changeContent saves in the background, so this polls until the saved position shows
        // Romans.
        Launcher.waitFor(() -> "Romans".equals(AppPreferences.loadPosition().book));
        AppPreferences.setShowHeading(false);
        String title = "mark " + System.nanoTime();
        int marks = MyApp.markStore.count();
        int id = MyApp.markStore.add(title, "John", 3, new int[]{16}).id;
        app.verseIndex.startPlan(40, 2);
        app.verseIndex.markRead(7);
        // The empty synchronized block waits for any thread holding settingsSync's lock before its
        // count is read.
        synchronized (app.settingsSync) {
        }
        int history = app.settingsSync.count();
        assertTrue(history > 0);
        // Writes the history to its file so the restart can read it back.
        app.settingsSync.save();
        // Adds 90500 ms and commits it, so the total persists; elapsed keeps the value to compare
        // after the restart.
        app.userSession.stopwatch.addElapsed(90500);
        app.userSession.stopwatch.commit();
        long elapsed = app.userSession.getElapsedMillis();

        ActivityController<MainActivity> again = restart(main);
        assertEquals("Romans", MyApp.currentBook);
        assertEquals(8, MyApp.currentChapter);
        assertFalse(AppPreferences.isShowHeading());
        assertEquals(marks + 1, MyApp.markStore.count());
        assertEquals(title, MyApp.markStore.get(id).title);
        VerseIndex plan = app.verseIndex;
        // The plan's duration of 40, range 2 and read item 7 must survive, and item 8 must still
        // be unread.
        assertTrue(plan.isStarted());
        assertEquals(40, plan.getDuration());
        assertEquals(2, plan.getRangeIndex());
        assertTrue(plan.isRead(7));
        assertFalse(plan.isRead(8));
        // At least as many entries, since the restart may add history entries of its own.
        assertTrue(app.settingsSync.count() >= history);
        assertEquals(elapsed, app.userSession.getElapsedMillis());
        assertTrue(texts(again.get()), texts(again.get()).contains(MyApp.nivCache.getVerseText("Romans", 8, 1)));
        // A new process writes a setting before it reads one, then the preferences are lost: the
        // settings file still has the others.
        SettingsStore before = new SettingsStore(), after = new SettingsStore();
        // Two stores on the same file and preference name act as an earlier and a later process.
        before.init(MyApp.instance, "/biblece/keys.json", "keys");
        before.put("a", "1");
        after.init(MyApp.instance, "/biblece/keys.json", "keys");
        after.put("b", "2");
        // Clearing the preferences leaves only the file, so reading "a" through the later store
        // shows the file kept the earlier store's key.
        MyApp.instance.getSharedPreferences("keys", 0).edit().clear().commit();
        assertEquals("1", after.get("a", null));
    }
}
