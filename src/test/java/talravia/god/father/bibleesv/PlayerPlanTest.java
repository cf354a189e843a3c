package talravia.god.father.bibleesv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
    ReadingPlanEditorActivity editor;

    static ReadingPlanEditorActivity editor(MainActivity a) {
        return Robolectric.buildActivity(ReadingPlanEditorActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    String confirm(String days) {
        ((TextView) editor.findViewById(R.id.etDuration)).setText(days);
        editor.findViewById(R.id.btConfirm).performClick();
        Launcher.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void planFromEditorToChapterReadAtItsEnd() {
        ActivityController<MainActivity> main = Launcher.start();
        MainActivity a = main.get();
        a.findViewById(R.id.rb_me).performClick();
        Launcher.idle();
        a.findViewById(R.id.rb_reading_plan).performClick();
        editor = editor(a);
        ((Spinner) editor.findViewById(R.id.spRange)).setSelection(2); // New Testament: the sample text has John 3, Romans 8
        assertEquals(editor.getString(R.string.empty_day_alert), confirm(""));
        assertEquals(editor.getString(R.string.min_total_day_alert), confirm("0"));
        assertEquals(String.format(editor.getString(R.string.duration_overflow), 2), confirm("3"));
        assertFalse(MyApp.instance.verseIndex.isStarted());
        confirm("1");
        assertTrue(MyApp.instance.verseIndex.isStarted() && ReadingPlan.enabled);

        main.pause().newIntent(shadowOf(editor).getNextStartedActivity()).resume(); // singleTask
        Launcher.waitFor(() -> MyApp.currentChapter == 3 && "John".equals(MyApp.currentBook));
        View header = a.findViewById(R.id.readingPlanHeader);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(String.format(a.getString(R.string.cur_day_format), 1, 1),
                ((TextView) header.findViewById(R.id.tvCurrentDay)).getText().toString());
        RecyclerView list = header.findViewById(R.id.rvChapters);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out
        assertEquals(2, list.getAdapter().getItemCount());
        TextView second = (TextView) list.getLayoutManager().findViewByPosition(1);
        second.performClick();
        Launcher.waitFor(() -> MyApp.currentChapter == 8 && "Romans".equals(MyApp.currentBook));
        list.getLayoutManager().findViewByPosition(0).performClick();
        Launcher.waitFor(() -> MyApp.currentChapter == 3 && a.pager.getCurrentPage() != null
                && ((BibleTextFragment) a.pager.getCurrentPage()).getView() != null);
        ListView verses = a.pager.getCurrentPage().getView().findViewById(R.id.listView_content);
        assertFalse(ReadingPlan.isMarked(0));
        for (int i = 0; i < 50 && !ReadingPlan.isMarked(0); i++) {
            verses.scrollListBy(300);
            Launcher.idle();
        }
        assertTrue(ReadingPlan.isMarked(0));
        assertFalse(ReadingPlan.isMarked(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("\u2713 John 3", ((TextView) list.getLayoutManager().findViewByPosition(0)).getText().toString());

        // a running plan (1 day, on day 1) cannot take more days than chapters left
        header.findViewById(R.id.btEdit).performClick();
        editor = editor(a);
        assertEquals(String.format(editor.getString(R.string.duration_overflow), 0), confirm("2"));
        assertEquals(1, MyApp.instance.verseIndex.getDuration());

        header.findViewById(R.id.btExit).performClick();
        Launcher.idle();
        assertFalse(ReadingPlan.enabled || MyApp.instance.verseIndex.isStarted());
        assertEquals(View.GONE, header.getVisibility());

        // a new plan (Old Testament) opens its own first chapter, not the earlier plan's
        a.findViewById(R.id.rb_me).performClick();
        a.findViewById(R.id.rb_reading_plan).performClick();
        editor = editor(a);
        ((Spinner) editor.findViewById(R.id.spRange)).setSelection(1);
        confirm("1");
        main.pause().newIntent(shadowOf(editor).getNextStartedActivity()).resume(); // singleTask
        Launcher.waitFor(() -> "Genesis".equals(MyApp.currentBook) && MyApp.currentChapter == 1);
        assertEquals(ReadingPlan.countOf(1), list.getAdapter().getItemCount());
        header.findViewById(R.id.btExit).performClick();
        Launcher.idle();
    }
}
