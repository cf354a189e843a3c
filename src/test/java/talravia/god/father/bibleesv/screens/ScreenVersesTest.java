/*
 * Checks highlights and reading history across MainActivity and the list screens it opens. count
 * switches to the "me" tab on every read, so the value is the tab's current one, and text reads
 * any TextView under a root. The test highlights two verses and pages on so the move is recorded.
 * It then opens the highlight list, taps the newest entry and follows the jump back into the same
 * MainActivity through its controller, expecting exactly one new history entry.
 */
package talravia.god.father.bibleesv.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import talravia.god.father.bibleesv.*;
import talravia.god.father.bibleesv.fragments.BibleTextFragment;
import talravia.god.father.bibleesv.logic.HighlightStore;

/** Highlights and history: newest first, opened in the main screen; the counts of the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class ScreenVersesTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int count(MainActivity main, int id) {
        main.findViewById(R.id.rb_me).performClick();
        Launcher.idle();
        // Parses the label as an int; a label that is not a number fails with
        // NumberFormatException.
        return Integer.parseInt(text(main.getWindow().getDecorView(), id));
    }

    @Test
    public void highlightsAndHistory() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        MainActivity main = controller.get();
        // The baseline, so the check after highlighting can expect exactly two more.
        int highlights = count(main, R.id.tvHighlights);
        assertEquals(MyApp.markStore.count(), Integer.parseInt(text(main.getWindow().getDecorView(), R.id.tvBookmarks)));
        assertFalse(text(main.getWindow().getDecorView(), R.id.textReadingTime).isEmpty());
        main.findViewById(R.id.rb_bible).performClick();
        Launcher.idle();
        ListView verses = ((BibleTextFragment) main.bibleFragment.getCurrentPage()).getView().findViewById(R.id.listView_content);
        // For rows 1 and 2, the long press starts selection, the item click checks the row and the
        // highlight button marks it. Row 2 is highlighted last, so it is the newest.
        for (int row = 1; row <= 2; row++) {
            verses.getOnItemLongClickListener().onItemLongClick(verses, verses.getChildAt(row), row, row);
            Launcher.idle();
            shadowOf(verses).performItemClick(row);
            main.findViewById(R.id.btn_highlight).performClick();
            Launcher.idle();
        }
        String newest = text(verses.getChildAt(2), R.id.tvVerseNumber).trim();
        String newestText = text(verses.getChildAt(2), R.id.tvPrimary);
        String older = text(verses.getChildAt(1), R.id.tvVerseNumber).trim();
        // Kept before paging right, so later checks can name the highlighted chapter.
        int chapter = MyApp.currentChapter;
        main.bibleFragment.getView().findViewById(R.id.btnRight).performClick();
        java.util.List<HighlightStore.HighlightEntry> entries = MyApp.instance.settingsSync.getEntries();
        // Waits until the last entry of the settingsSync list is for the next chapter, which shows
        // the page move has been recorded.
        Launcher.waitFor(() -> !entries.isEmpty() && entries.get(entries.size() - 1).chapter == chapter + 1);
        assertEquals(highlights + 2, count(main, R.id.tvHighlights));

        Activity list = ScreenMarksTest.open(main, main.findViewById(R.id.rb_highlight));
        // The main screen is paused and stopped, as it would be while the list covers it.
        controller.pause().stop();
        ListView rows = list.findViewById(R.id.list_verses);
        // Row 0 is the newest highlight, and its reference ends with " chapter:verse", such as "
        // 1:3" for chapter 1, verse 3.
        assertTrue(text(rows.getChildAt(0), R.id.text_reference).endsWith(" " + chapter + ":" + newest));
        assertEquals(newestText, text(rows.getChildAt(0), R.id.text_verse));
        assertTrue(text(rows.getChildAt(1), R.id.text_reference).endsWith(" " + chapter + ":" + older));

        // A tap opens the verse in the main screen, and the history gets it on top.
        int history = MyApp.instance.settingsSync.count();
        shadowOf(rows).performItemClick(0);
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        Launcher.idle();
        // The intent goes to the existing controller through newIntent, restart and resume, so
        // main is the activity that makes the jump.
        controller.newIntent(back).restart().resume();
        Launcher.waitFor(() -> MyApp.instance.settingsSync.count() > history);
        // The pause after the first new entry gives any further entry time to arrive before the
        // exact count check.
        Thread.sleep(300);
        Launcher.idle();
        // Exactly one more entry is expected; a second entry for the same jump fails with "one
        // entry a jump".
        assertEquals("one entry a jump", history + 1, MyApp.instance.settingsSync.count());
        // Back in the highlighted chapter on the newest highlighted verse, not on the chapter
        // paged to.
        assertTrue(main.getSupportActionBar().getTitle().toString().endsWith(" " + chapter));
        assertEquals(Integer.parseInt(newest), MyApp.currentVerse);
        // Waits until the "me" tab's history count catches up with the store.
        Launcher.waitFor(() -> count(main, R.id.tvHistory) == MyApp.instance.settingsSync.count());

        list = ScreenMarksTest.open(main, main.findViewById(R.id.rb_history));
        rows = list.findViewById(R.id.list_verses);
        // The history's top row is the verse just jumped to.
        assertTrue(text(rows.getChildAt(0), R.id.text_reference).endsWith(" " + chapter + ":" + newest));
    }
}
