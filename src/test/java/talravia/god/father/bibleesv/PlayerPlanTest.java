/*
 * Robolectric tests of reading-plan mode. They open ReadingPlanEditorActivity from MainActivity,
 * type a day count and confirm it, and read the toast. They then pass the editor's started intent
 * back into the running MainActivity. Reading is simulated by scrolling the current chapter's
 * ListView to its end, after which ReadingPlan.isMarked tells whether the day's entry was marked.
 * The editor field is reassigned each time the editor opens, and confirm and openPlan always work
 * on the latest one.
 */
package talravia.god.father.bibleesv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import talravia.god.father.bibleesv.fragments.BibleTextFragment;
import talravia.god.father.bibleesv.logic.bible.ReadingPlan;

/** Reading-plan mode: the editor, the header with the day's chapters, a chapter read to its end. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPlanTest {
    /**
     * The editor opened last. It is set by openEditor or editor(), and confirm and openPlan read
     * it.
     */
    ReadingPlanEditorActivity editor;

    /**
     * Builds the editor from the intent MainActivity started last. It must follow the click that
     * starts the editor, or there is no intent to take.
     */
    static ReadingPlanEditorActivity editor(MainActivity a) {
        return Robolectric.buildActivity(ReadingPlanEditorActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    /**
     * Types the duration, confirms it and returns the text of the latest toast, which for a
     * refused value is its validation message.
     */
    String confirm(String days) {
        ((TextView) editor.findViewById(R.id.etDuration)).setText(days);
        editor.findViewById(R.id.btConfirm).performClick();
        Launcher.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Scrolls the current chapter by touch from its top to its end, where the plan marks the
     * entry at index of the day's list read (none for -1).
     */
    static void readToEnd(MainActivity a, int index) {
        // The pager creates its pages asynchronously, so the test waits until the current page and
        // its view exist.
        Launcher.waitFor(() -> a.pager.getCurrentPage() != null && a.pager.getCurrentPage().getView() != null);
        ListView verses = a.pager.getCurrentPage().getView().findViewById(R.id.listView_content);
        // Starts from the first verse, so the scroll covers the whole chapter.
        verses.setSelection(0);
        Launcher.idle();
        // Reports a touch-scroll state to the list's scroll listener before scrolling, as a finger
        // drag would.
        shadowOf(verses).getOnScrollListener().onScrollStateChanged(verses, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // Scrolls 50 px at a time until the list cannot move further down. The 300-step cap lets a
        // chapter that never reaches its end fail the test instead of hanging it.
        for (int i = 0; i < 300 && verses.canScrollList(1); i++) {
            verses.scrollListBy(50);
            Launcher.idle();
        }
        assertTrue(index < 0 || ReadingPlan.isMarked(index));
    }

    /** The plan editor from the "me" tab, with a range picked (0 whole Bible, 1 old, 2 new). */
    void openEditor(MainActivity a, int range) {
        a.findViewById(R.id.rb_me).performClick();
        Launcher.idle();
        a.findViewById(R.id.rb_reading_plan).performClick();
        editor = editor(a);
        ((Spinner) editor.findViewById(R.id.spRange)).setSelection(range);
    }

    void openPlan(ActivityController<MainActivity> main, String book, int chapter) {
        // Delivers the editor's started MainActivity intent to the existing activity through
        // onNewIntent, between pause and resume.
        main.pause().newIntent(shadowOf(editor).getNextStartedActivity()).resume(); // singleTask
        // The plan jumps to its first chapter asynchronously, so the test waits for the expected
        // book and chapter.
        Launcher.waitFor(() -> book.equals(MyApp.currentBook) && MyApp.currentChapter == chapter);
    }

    @Test
    public void restartedPlanReadsOn() {
        ActivityController<MainActivity> main = Launcher.start();
        MainActivity a = main.get();
        openEditor(a, 0);
        confirm("2");
        openPlan(main, "Genesis", 1);
        readToEnd(a, 0);
        a.pager.goNext();
        Launcher.waitFor(() -> MyApp.currentChapter == 2);
        readToEnd(a, 1);

        // Restart: one Old Testament chapter a day; the pages read under the old plan read on.
        a.findViewById(R.id.readingPlanHeader).findViewById(R.id.btEdit).performClick();
        editor = editor(a);
        ((Spinner) editor.findViewById(R.id.spRange)).setSelection(1);
        ((TextView) editor.findViewById(R.id.etDuration)).setText("8");
        editor.findViewById(R.id.btRestart).performClick();
        openPlan(main, "Genesis", 1);
        // After the restart with 8 days over the Old Testament, day 1 holds a single chapter.
        assertEquals(1, ReadingPlan.count());
        readToEnd(a, 0);
        a.pager.goNext();
        Launcher.waitFor(() -> MyApp.currentChapter == 2);
        // Genesis 2 is not in today's one-chapter list, so there is no index to check here.
        readToEnd(a, -1);
        assertEquals(1, ReadingPlan.count());
        // Reading Genesis 2 under the restarted plan leaves entry 1 unmarked, and the count stays
        // 1.
        assertFalse(ReadingPlan.isMarked(1));
        a.findViewById(R.id.btExit).performClick();
        Launcher.idle();
    }

    @Test
    public void planFromEditorToChapterReadAtItsEnd() {
        ActivityController<MainActivity> main = Launcher.start();
        MainActivity a = main.get();
        openEditor(a, 2); // New Testament: six chapters in the sample text
        // Three refusals in turn: an empty count, zero days, and 7 days for six chapters, whose
        // message is formatted with the limit 6.
        assertEquals(editor.getString(R.string.empty_day_alert), confirm(""));
        assertEquals(editor.getString(R.string.min_total_day_alert), confirm("0"));
        assertEquals(String.format(editor.getString(R.string.duration_overflow), 6), confirm("7"));
        // The verse index starts only once a duration is accepted.
        assertFalse(MyApp.instance.verseIndex.isStarted());
        confirm("1");
        assertTrue(MyApp.instance.verseIndex.isStarted() && ReadingPlan.enabled);

        openPlan(main, "Matthew", 5);
        View header = a.findViewById(R.id.readingPlanHeader);
        assertEquals(View.VISIBLE, header.getVisibility());
        // cur_day_format filled with 1 and 1, so the header reads day 1 of a one-day plan.
        assertEquals(String.format(a.getString(R.string.cur_day_format), 1, 1),
                ((TextView) header.findViewById(R.id.tvCurrentDay)).getText().toString());
        RecyclerView list = header.findViewById(R.id.rvChapters);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out
        // One day over the six sample chapters puts all six in today's list.
        assertEquals(6, list.getAdapter().getItemCount());
        TextView second = (TextView) list.getLayoutManager().findViewByPosition(1);
        // The second row leads to Matthew 7, and the first row leads back to Matthew 5.
        second.performClick();
        Launcher.waitFor(() -> MyApp.currentChapter == 7 && "Matthew".equals(MyApp.currentBook));
        list.getLayoutManager().findViewByPosition(0).performClick();
        Launcher.waitFor(() -> MyApp.currentChapter == 5);
        // Opening a chapter from the list marks nothing; only reading it to its end marks entry 0,
        // and entry 1 stays unmarked.
        assertFalse(ReadingPlan.isMarked(0));
        readToEnd(a, 0);
        assertFalse(ReadingPlan.isMarked(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A read entry is labelled with a check mark before its book and chapter.
        assertEquals("\u2713 Matthew 5", ((TextView) list.getLayoutManager().findViewByPosition(0)).getText().toString());

        // a running plan (1 day, on day 1) cannot take more days than chapters left
        header.findViewById(R.id.btEdit).performClick();
        editor = editor(a);
        assertEquals(String.format(editor.getString(R.string.duration_overflow), 0), confirm("2"));
        // The refused edit leaves the running plan at 1 day.
        assertEquals(1, MyApp.instance.verseIndex.getDuration());

        header.findViewById(R.id.btExit).performClick();
        Launcher.idle();
        // Exit turns the plan off, stops the verse index and hides the header.
        assertFalse(ReadingPlan.enabled || MyApp.instance.verseIndex.isStarted());
        assertEquals(View.GONE, header.getVisibility());

        // a new plan (Old Testament) opens its own first chapter, not the earlier plan's
        openEditor(a, 1);
        confirm("1");
        openPlan(main, "Genesis", 1);
        // The header list now holds the Old Testament plan's count for day 1, not the six entries
        // of the earlier plan.
        assertEquals(ReadingPlan.countOf(1), list.getAdapter().getItemCount());
        header.findViewById(R.id.btExit).performClick();
        Launcher.idle();
    }
}
