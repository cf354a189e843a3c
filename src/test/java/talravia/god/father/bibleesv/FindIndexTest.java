/*
 * Drives the index flow from end to end under Robolectric. The main screen comes from Launcher,
 * and its index menu item fires an Intent from which the test builds IndexActivity itself. The
 * book and verse tabs are built by tab() with the index as their parent. Taps on the book list,
 * chapter grid and verse grid move the index's current tab and finally finish it with an Intent
 * back to MainActivity. That Intent is replayed into the main controller, which was stopped when
 * the index opened. The check reads MyApp's static current book, chapter and verse, which the app
 * and the test share.
 */
package talravia.god.father.bibleesv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import talravia.god.father.bibleesv.logic.VerseFormatter;
import talravia.god.father.bibleesv.ui.adapter.story.StoryAdapter;

/** Index from the main menu: book, chapter, verse, back on the main screen at that verse. */
@RunWith(RobolectricTestRunner.class)
public class FindIndexTest {

    /** A tab's screen, embedded in the index as its TabHost does. */
    static <T extends Activity> T tab(Class<T> screen, IndexActivity index) {
        // buildActivity only creates the instance; the parent must be set on its shadow before
        // setup() runs the creation lifecycle, or that lifecycle would run with no parent in
        // place.
        ActivityController<T> tab = Robolectric.buildActivity(screen);
        shadowOf(tab.get()).setParent(index);
        return tab.setup().get();
    }

    @Test
    public void pickBookChapterVerseShowsIt() {
        ActivityController<MainActivity> main = Launcher.start();
        // Reading the last chapter, whose page is made already.
        ViewPager pager = main.get().findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Launcher.idle();
        // clickMenuItem returns true when the menu handled the item; the started activity is only
        // recorded by the shadow, so the test builds IndexActivity from that recorded Intent.
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.action_index));
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), open.getComponent().getClassName());
        // The main screen is stopped as the system would stop it under the index, so the later
        // newIntent/restart/resume sequence is valid for it.
        main.pause().stop();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, open).setup().get();
        ListView books = tab(StoryActivity.class, index).findViewById(R.id.listViewBook);
        // The verse tab is built before any tap so that its grid can be read after the chapter tap
        // fills it.
        VerseActivity verseTab = tab(VerseActivity.class, index);

        // A testament header is no book: the tap is ignored.
        StoryAdapter stories = (StoryAdapter) books.getAdapter();
        // A header row must leave selectedBook unchanged, so the value before the tap is kept to
        // compare against.
        String before = index.selectedBook;
        books.performItemClick(null, stories.positionOf("The New Testament"), 0);
        assertEquals(before, index.selectedBook);

        // Revelation 22, the last chapter of the text.
        int row = stories.positionOf("Revelation");
        // This time the row's own view is passed, with its position also as the id, as a real tap
        // on that row would supply.
        books.performItemClick(stories.getView(row, null, books), row, row);
        Launcher.idle();
        assertEquals("Revelation", index.selectedBook);
        // Tab 1 is the chapter tab; with chapter selection on, which holds until it is switched
        // off below, choosing a book moves there.
        assertEquals(1, index.getTabHost().getCurrentTab());

        GridView chapters = index.findViewById(R.id.gridViewChapter);
        // The chapter grid holds a single entry, the string "22", so position 0 is Revelation 22.
        assertEquals(1, chapters.getAdapter().getCount());
        assertEquals("22", chapters.getAdapter().getItem(0));
        chapters.performItemClick(null, 0, 0);
        Launcher.idle();
        assertEquals(2, index.getTabHost().getCurrentTab());

        GridView verses = verseTab.findViewById(R.id.gridViewVerse);
        assertEquals(MyApp.nivCache.getChapter("Revelation", 22).count(), verses.getAdapter().getCount());
        // Position 2 is the third cell, so the expected place is 22:3; this tap also finishes the
        // index.
        verses.performItemClick(verses.getAdapter().getView(2, null, verses), 2, 2);
        assertTrue(index.isFinishing());

        Intent back = shadowOf(index).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        main.newIntent(back).restart().resume();
        // The title ends with " 22" only after the chapter has been shown; waitFor keeps idling
        // the main looper until then.
        Launcher.waitFor(() -> String.valueOf(main.get().getSupportActionBar().getTitle()).endsWith(" 22"));
        assertEquals("Revelation 22:3", MyApp.currentBook + " " + MyApp.currentChapter + ":" + MyApp.currentVerse);
        assertEquals(VerseFormatter.pageIndex("Revelation", 22), pager.getCurrentItem());
        // The list is zero-based, so verse 3 at the top means first visible position 2.
        assertEquals(2, ReadingTextTest.list(main.get()).getFirstVisiblePosition());

        // Chapter selection off: a book tap opens the book's first chapter at once.
        main.get().findViewById(R.id.rb_setting).performClick();
        // The setting tab opened by the click above holds the chapter-selection switch; idling
        // lets it show before the switch is set.
        Launcher.idle();
        ((CompoundButton) main.get().findViewById(R.id.switchChapterSelection)).setChecked(false);
        // The first index has finished, so a new one is built from the same original Intent.
        index = Robolectric.buildActivity(IndexActivity.class, open).setup().get();
        books = tab(StoryActivity.class, index).findViewById(R.id.listViewBook);
        row = ((StoryAdapter) books.getAdapter()).positionOf("Genesis");
        books.performItemClick(books.getAdapter().getView(row, null, books), row, row);
        assertTrue(index.isFinishing());
        main.newIntent(shadowOf(index).getNextStartedActivity()).restart().resume();
        Launcher.idle();
        assertEquals("Genesis 1:1", MyApp.currentBook + " " + MyApp.currentChapter + ":" + MyApp.currentVerse);
    }
}
