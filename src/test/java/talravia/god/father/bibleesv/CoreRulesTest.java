/*
 * Robolectric tests of core reading rules, run through the real MainActivity and stores. The first
 * test restores a saved position and toggles heading display with refresh_content broadcasts. It
 * then highlights the same two verses twice to show the toggle, and checks that setCurrentPosition
 * updates the globals at once and persists later. The second test uses stores directly: mark
 * grouping by month, counting plan days across a daylight-time change, and the reading time
 * tracker with its threshold. The tests rely on CoreStartTest's helpers for a fresh process and
 * for the current rows.
 */
package talravia.god.father.bibleesv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import talravia.god.father.bibleesv.fragments.BibleTextFragment;
import talravia.god.father.bibleesv.logic.HighlightStore;
import talravia.god.father.bibleesv.logic.ReadingTimeTracker;
import talravia.god.father.bibleesv.logic.data.AppPreferences;
import talravia.god.father.bibleesv.logic.data.BookmarkRepository;
import talravia.god.father.bibleesv.logic.data.VerseIndex;
import talravia.god.father.bibleesv.views.bible.text.VerseRow;

/** The rules of position, headings, highlights, marks, reading plan and reading time. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Counts the rows whose heading is non-null.
     */
    static int headings(ArrayList<VerseRow> rows) {
        int n = 0;
        for (VerseRow r : rows)
            if (r.heading != null) n++;
        return n;
    }

    /** Long-press the first row, tick the rows of verses 2 and 3, press highlight. */
    static void highlightTwoAndThree(MainActivity activity) {
        // Relies on list children 1 and 2 being verses 2 and 3, which holds only when no heading
        // comes before them.
        ListView list = ((BibleTextFragment) activity.bibleFragment.getCurrentPage()).listView;
        list.getChildAt(0).performLongClick();
        // Runs pending main-looper work so the long press takes effect before the item clicks.
        Launcher.idle();
        for (int i = 1; i <= 2; i++)
            list.performItemClick(list.getChildAt(i), i, i);
        activity.findViewById(R.id.btn_highlight).performClick();
        Launcher.idle();
    }

    @Test
    public void positionHeadingsAndHighlightToggle() {
        // Resets the statics so that start reads the saved position and heading preference.
        CoreStartTest.freshProcess();
        AppPreferences.savePosition("John", 3, 1);
        AppPreferences.setShowHeading(false);
        MainActivity activity = Launcher.start().get();
        ArrayList<VerseRow> plain = CoreStartTest.rows(activity);
        assertEquals(0, headings(plain));

        AppPreferences.setShowHeading(true);
        // The preference alone changes nothing on screen; the broadcast makes the page rebuild its
        // rows.
        MyApp.broadcastAction(R.string.refresh_content);
        Launcher.idle();
        ArrayList<VerseRow> rows = CoreStartTest.rows(activity);
        // John 3 has one heading, before verse 16, so it sits at index 15 and every later row
        // shifts by one.
        assertEquals("God's Love for the World", rows.get(15).heading);
        assertEquals(1, headings(rows));
        assertEquals(plain.size() + 1, rows.size());

        AppPreferences.setShowHeading(false);
        MyApp.broadcastAction(R.string.refresh_content);
        Launcher.idle();
        // Counts are compared relatively because the store may keep highlights from earlier runs.
        int before = MyApp.instance.bookmarkManager.count();
        highlightTwoAndThree(activity);
        HighlightStore.HighlightEntry e = new HighlightStore.HighlightEntry();
        e.book = "John";
        e.chapter = 3;
        e.verse = 3;
        // Two verses are added; only verse 3 is checked by contains.
        assertEquals(before + 2, MyApp.instance.bookmarkManager.count());
        assertTrue(MyApp.instance.bookmarkManager.contains(e));
        // Highlighting the same verses again removes them, which brings the count back to where it
        // started.
        highlightTwoAndThree(activity);
        assertEquals(before, MyApp.instance.bookmarkManager.count());
        assertFalse(MyApp.instance.bookmarkManager.contains(e));

        // The position is set at once and saved by a background thread, with a history entry.
        int history = MyApp.instance.settingsSync.count();
        MyApp.setCurrentPosition("Romans", 8, 2);
        assertEquals("Romans 8", MyApp.currentBook + " " + MyApp.currentChapter);
        // Polls until the background save has added a history entry; only after that is the saved
        // position read.
        Launcher.waitFor(() -> MyApp.instance.settingsSync.count() > history);
        AppPreferences.SavedPosition p = AppPreferences.loadPosition();
        assertEquals("Romans 8:2", p.book + " " + p.chapter + ":" + p.verse);
    }

    /**
     * Adds a mark on John 3:16 and sets it to the 15th of the given year and 0-based month, so
     * grouping can be tested for any month.
     */
    static BookmarkRepository.MarkItem mark(BookmarkRepository store, int year, int month) {
        BookmarkRepository.MarkItem m = store.add("t", "John", 3, new int[]{16});
        m.date = new GregorianCalendar(year, month, 15).getTime();
        return m;
    }

    @Test
    public void marksByMonthPlanDaysAndReadingTime() throws Exception {
        // The store loads from the storage path, so initStoragePath must run first.
        MyApp.instance.initStoragePath();
        BookmarkRepository store = new BookmarkRepository();
        store.load();
        BookmarkRepository.MarkItem jan = mark(store, 2020, 0);
        BookmarkRepository.MarkItem mar = mark(store, 2021, 2);
        // A second mark in the first month checks the order of marks inside one group.
        BookmarkRepository.MarkItem jan2 = mark(store, 2020, 0);
        BookmarkRepository.MarkItem dec = mark(store, 2020, 11);
        ArrayList<BookmarkRepository.MarkList> lists = store.getMarkLists();
        // Four marks in three different months give three groups.
        assertEquals(3, lists.size());
        // Groups come newest first; year * 12 + month puts year and 0-based month into one
        // comparable number.
        assertEquals(2021 * 12 + 2, lists.get(0).year * 12 + lists.get(0).month);
        assertEquals(dec, lists.get(1).marks.get(0));
        // Within a month, marks keep insertion order: jan comes before jan2.
        assertEquals(jan, lists.get(2).marks.get(0));
        assertEquals(jan2, lists.get(2).marks.get(1));
        store.delete(mar.id);
        // Deleting the only mark of the newest month removes its group, so the next month's group
        // moves to index 0.
        assertEquals(dec, store.getMarkLists().get(0).marks.get(0));

        // Plan: day 1 on the start day; a plan started n days ago, over month ends and a change to
        // summer time, is on day n + 1 and finished once its n days have passed.
        VerseIndex plan = new VerseIndex();
        plan.startPlan(10, 1);
        assertEquals(1, plan.getCurrentDay());
        assertFalse(plan.isFinished());
        // Marks 5 as read so the reload below can show that it persisted.
        plan.markRead(5);
        // A zone in daylight time now is needed so that stepping back to a day outside daylight
        // time crosses a change; if the first zone is not in daylight time, the second is used.
        TimeZone zone = TimeZone.getTimeZone("America/New_York");
        if (!zone.inDaylightTime(new Date()))
            zone = TimeZone.getTimeZone("Australia/Sydney");
        TimeZone saved = TimeZone.getDefault();
        // The default zone is shared by the whole JVM, so the finally block restores it.
        TimeZone.setDefault(zone);
        try {
            Calendar start = Calendar.getInstance();
            int n = 100;
            // Steps back 100 days, then one day at a time while still in daylight time, counting
            // each step in n; if the day 100 back is in daylight time for 3 more days, n ends at
            // 103.
            for (start.add(Calendar.DATE, -n); zone.inDaylightTime(start.getTime()); n++)
                start.add(Calendar.DATE, -1);
            // Moves the start n days back by editing the saved plan file; month is the 0-based
            // Calendar field.
            File file = new File(StorageUtils.rootPath + "/biblece/plan.json");
            JSONObject state = new JSONObject(new String(Files.readAllBytes(file.toPath())));
            state.put("year", start.get(Calendar.YEAR)).put("month", start.get(Calendar.MONTH)).put("day", start.get(Calendar.DATE));
            Files.write(file.toPath(), state.toString().getBytes());
            VerseIndex later = new VerseIndex();
            later.load();
            // After n whole days the plan is on day n + 1.
            assertEquals(n + 1, later.getCurrentDay());
            // A duration of n + 1 is not over yet on day n + 1; cutting it to n finishes the plan,
            // sets the range index to 2 and keeps the read mark.
            later.updatePlan(n + 1, 2, true);
            assertFalse(later.isFinished());
            later.updatePlan(n, 2, true);
            assertTrue(later.isFinished());
            assertEquals(2, later.getRangeIndex());
            assertTrue(later.isRead(5));
            later.clear();
            // clear resets the started state, the finished state and the read marks together.
            assertFalse(later.isStarted() || later.isFinished() || later.isRead(5));
        } finally {
            TimeZone.setDefault(saved);
        }

        // Reading time: a session adds once; the threshold is ten minutes.
        ReadingTimeTracker tracker = new ReadingTimeTracker();
        // base may include time from earlier runs, so every check below is relative to it.
        long base = tracker.getElapsedMillis();
        tracker.stop();
        // A stop without a start adds nothing.
        assertEquals(base, tracker.getElapsedMillis());
        tracker.start();
        Thread.sleep(30);
        tracker.stop();
        // The repeated stop adds nothing, so the session is counted once.
        tracker.stop();
        long session = tracker.getElapsedMillis() - base;
        // At least the 30 ms slept, with a loose upper bound for slow machines.
        assertTrue(session >= 30 && session < 5000);
        // A new tracker reads the same total, so stop persisted the elapsed time.
        assertEquals(base + session, new ReadingTimeTracker().getElapsedMillis());
        // Brings the total to 1 ms under 600000 ms (ten minutes), so the threshold is not reached
        // until the next 1 ms is added.
        tracker.stopwatch.addElapsed(600000 - base - session - 1);
        assertFalse(tracker.isThresholdReached());
        tracker.stopwatch.addElapsed(1);
        assertTrue(tracker.isThresholdReached());
    }
}
