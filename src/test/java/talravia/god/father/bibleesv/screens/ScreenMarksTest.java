/*
 * Walks the bookmark screens through the UI in one test whose steps depend on their order. The
 * store is emptied, one mark is added from the verse popup, two more go straight into
 * MyApp.markStore, and the list is then edited and emptied row by row. open links the screens:
 * Robolectric only records the intents an activity starts, so open clicks, takes the recorded
 * intent and builds that activity itself. titles and delete work on one month group of the
 * bookmark list, whose child 0 is the month header.
 */
package talravia.god.father.bibleesv.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talravia.god.father.bibleesv.*;
import talravia.god.father.bibleesv.fragments.BibleTextFragment;
import talravia.god.father.bibleesv.logic.data.BookmarkRepository;

/** Bookmarks: add from the popup, refuse an empty title, list by month, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class ScreenMarksTest {

    /** Clicks a view of from and opens the activity it starts. */
    static Activity open(Activity from, View button) {
        button.performClick();
        Launcher.idle();
        // shadowOf(from) holds the last intent the click started; assertNotNull fails the test
        // when the click started nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        try {
            // Loads the class named in the intent and sets it up with that intent, so the new
            // screen sees its extras. A ClassNotFoundException becomes an AssertionError, so
            // callers need no throws clause.
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void addListEditDelete() {
        MainActivity main = Launcher.start().get();
        // Deletes every existing mark first, so the empty hint below shows and the count after the
        // first save is exactly 1.
        for (BookmarkRepository.MarkList list : MyApp.markStore.getMarkLists())
            for (BookmarkRepository.MarkItem m : list.marks) MyApp.markStore.delete(m.id);

        main.findViewById(R.id.rb_me).performClick();
        Launcher.idle();
        Activity marks = open(main, main.findViewById(R.id.rb_bookmark));
        assertEquals(View.VISIBLE, marks.findViewById(R.id.empty_hint).getVisibility());
        marks.finish();

        // Long press a verse, check the first verse row and bookmark it from the popup.
        main.findViewById(R.id.rb_bible).performClick();
        Launcher.idle();
        ListView verses = ((BibleTextFragment) main.bibleFragment.getCurrentPage()).getView().findViewById(R.id.listView_content);
        // The long press puts the list into selection mode, and the item click that follows checks
        // row 1, whose verse becomes the mark's verse.
        verses.getOnItemLongClickListener().onItemLongClick(verses, verses.getChildAt(1), 1, 1);
        Launcher.idle();
        shadowOf(verses).performItemClick(1);
        Activity add = open(main, main.findViewById(R.id.btn_mark));
        String shown = ((TextView) verses.getChildAt(1).findViewById(R.id.tvVerseNumber)).getText().toString();
        // The "v" extra must hold only the verse number that row 1 shows, with spaces trimmed: a
        // row showing " 1" gives {1}.
        assertArrayEquals(new int[]{Integer.parseInt(shown.trim())}, add.getIntent().getIntArrayExtra("v"));
        add.findViewById(R.id.btn_save_mark).performClick();
        assertEquals(add.getString(R.string.empty_alert), ShadowToast.getTextOfLatestToast());
        // An empty title gives the empty_alert toast and keeps the screen open; only a save with a
        // title finishes it.
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.edit_mark_title)).setText("first");
        add.findViewById(R.id.btn_save_mark).performClick();
        assertTrue(add.isFinishing());
        assertEquals(1, MyApp.markStore.count());

        // An older mark of January 2020 and a newer one: newest month first, newest first within.
        BookmarkRepository.MarkItem older = MyApp.markStore.add("older", "Genesis", 1, new int[]{3});
        // add returns the item, whose date is then moved back to 2020, which puts it in a month
        // group of its own.
        older.date = new GregorianCalendar(2020, Calendar.JANUARY, 9).getTime();
        MyApp.markStore.add("second", "Genesis", 1, new int[]{4});
        marks = open(main, main.findViewById(R.id.rb_bookmark));
        assertEquals(View.GONE, marks.findViewById(R.id.empty_hint).getVisibility());
        ViewGroup groups = marks.findViewById(R.id.layoutLinear);
        // There are two groups: this month with "second" and "first", and the 2020 month with
        // "older".
        assertEquals(2, groups.getChildCount());
        ListView group = (ListView) groups.getChildAt(0);
        // Reading from child 1 skips the month header at child 0, which for the second group
        // contains "2020".
        assertEquals("[second, first]", titles(group, 1));
        assertEquals("[older]", titles((ListView) groups.getChildAt(1), 1));
        assertTrue(titles((ListView) groups.getChildAt(1), 0).contains("2020"));
        // Each group is as tall as its rows.
        Launcher.idle();
        // The group's height equals the bottom of its last row, so the group shows every row
        // without scrolling inside itself.
        assertEquals(group.getChildAt(group.getChildCount() - 1).getBottom(), group.getHeight());

        // A tap opens the mark for editing.
        shadowOf(group).performItemClick(2);
        Intent edit = shadowOf(marks).getNextStartedActivity();
        add = Robolectric.buildActivity(AddMarkActivity.class, edit).setup().get();
        assertEquals("first", ((EditText) add.findViewById(R.id.edit_mark_title)).getText().toString());
        ((EditText) add.findViewById(R.id.edit_mark_title)).setText("renamed");
        add.findViewById(R.id.btn_save_mark).performClick();
        // The rename is saved under the same id, not as a new mark.
        assertEquals("renamed", MyApp.markStore.get(edit.getIntExtra("i", 0)).title);

        // Long press offers delete; choosing it deletes that mark.
        delete(group, 2);
        assertNull(MyApp.markStore.get(edit.getIntExtra("i", 0)));
        assertEquals("[second]", titles((ListView) groups.getChildAt(0), 1));
        // Deleting the last ones shows the empty hint.
        while (groups.getChildCount() > 0)
            delete((ListView) groups.getChildAt(0), 1);
        assertEquals(View.VISIBLE, marks.findViewById(R.id.empty_hint).getVisibility());
    }

    static void delete(ListView group, int row) {
        // The row's context menu opens a dialog whose item 0 is the delete choice.
        group.showContextMenuForChild(group.getChildAt(row));
        Launcher.idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Launcher.idle();
    }

    static String titles(ListView list, int from) {
        ArrayList<String> titles = new ArrayList<>();
        // Starting at from lets callers skip the header; the result reads like "[second, first]".
        for (int i = from; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_mark_title)).getText().toString());
        return titles.toString();
    }
}
