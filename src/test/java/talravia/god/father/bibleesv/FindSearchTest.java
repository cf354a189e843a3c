/*
 * Drives the search screen against the app's texts. The screen is built from the Intent that the
 * main menu fires, and the private helpers filter(), search() and row() work its filter panel,
 * search button and result list through the shared search field. The test covers keyword,
 * reference and empty searches, paging by scrolling, and the testament and book filters. It then
 * opens a hit in the stopped main screen, checks that the keywords are marked there, and checks
 * that a new search screen brings them back. The search field must be set before any helper runs,
 * and rebuilding the screen replaces it.
 */
package talravia.god.father.bibleesv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import talravia.god.father.bibleesv.logic.SearchSettings;
import talravia.god.father.bibleesv.ui.adapter.search.SearchResultItem;

/** Search from the main menu: keywords, reference, testament and book filter, paging, opening a hit. */
@RunWith(RobolectricTestRunner.class)
public class FindSearchTest {
    /**
     * Read by every helper; it is reassigned when the screen is rebuilt, so later row() calls see
     * the new screen.
     */
    private SearchActivity search;

    @Test
    public void searchAndOpenHit() {
        ActivityController<MainActivity> main = Launcher.start();
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.action_search));
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        filter(0);
        assertEquals("All", ((TextView) search.findViewById(R.id.tvFilter)).getText().toString());

        ListView list = search.findViewById(R.id.lvResults);
        // 30 is one page of rows; every row contains both space-separated keywords, so the
        // keywords must match together and not either one alone.
        assertEquals(30, search("神 的"));
        for (int i = 0; i < 30; i++)
            assertTrue(row(i).text.toString().contains("神") && row(i).text.toString().contains("的"));
        // A double space gives the same 30 rows, so empty tokens between spaces play no part.
        assertEquals(30, search("神  的"));
        // A keyword with no match still gives one row, with an empty book; tapping it starts no
        // activity, and an empty query gives the same kind of row.
        assertEquals(1, search("神 nohit"));
        assertEquals("", row(0).book);
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(1, search(""));
        assertEquals("", row(0).book);

        // A reference gives one row titled with it, and a lower-case "genesis 2" gives one row per
        // verse of that chapter.
        assertEquals(1, search("John 3:16"));
        assertEquals("John 3:16", row(0).title.toString());
        assertEquals(MyApp.nivCache.getVerseText("John", 3, 16), row(0).text.toString().trim());
        assertEquals(MyApp.nivCache.getChapter("Genesis", 2).count(), search("genesis 2"));

        // 188 hits: 30 rows first; scrolling to the end adds 30 more at a time, the last one with blank lines after it.
        assertEquals(30, search("，"));
        // The first hit is Genesis 1:1 in the Mandarin text, and only the last loaded row ends
        // with blank lines.
        assertEquals(MyApp.mandarinCache.getVerseText("Genesis", 1, 1), row(0).text.toString());
        assertTrue(!row(29).text.toString().endsWith("\n"));
        // Selecting row 29, the last of the first page, loads the next 30: the count becomes 60
        // and row 30 is Genesis 1:31.
        list.setSelection(29);
        Launcher.idle();
        assertEquals(60, list.getAdapter().getCount());
        assertEquals("Genesis 1:31", row(30).book + " " + row(30).chapter + ":" + row(30).verse);
        // Each scroll to the end adds up to 30 rows: 60 becomes 90, 120, 150, 180 and then 188, so
        // five scrolls are enough and the sixth must add nothing.
        for (int i = 0; i < 6; i++) {
            list.setSelection(list.getAdapter().getCount() - 1);
            Launcher.idle();
        }
        assertEquals(188, list.getAdapter().getCount());
        assertTrue(row(187).text.toString().endsWith("\n\n"));

        filter(1);
        assertEquals("Old Testament", ((TextView) search.findViewById(R.id.tvFilter)).getText().toString());
        // With the Old Testament filter the same keywords give 20 hits, all in Genesis.
        assertEquals(20, search("神 的"));
        for (int i = 0; i < 20; i++)
            assertEquals("Genesis", row(i).book);
        filter(2);
        RecyclerView books = search.findViewById(R.id.rvBook);
        // getChildAt counts laid-out children, so index 2 is the third row shown; the filter label
        // check below expects that row to be Romans.
        books.getChildAt(2).performClick();
        Launcher.idle();
        assertEquals(SearchSettings.searchBible().getBookName("Romans"), ((TextView) search.findViewById(R.id.tvFilter)).getText().toString());
        assertEquals(1, search("神 的"));
        assertEquals("Romans", row(0).book);

        list.performItemClick(null, 0, 0);
        Intent back = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        main.newIntent(back).restart().resume();
        // The title ends with " 8" once the hit's chapter is shown, so the hit is in Romans 8 at
        // the verse its row records.
        Launcher.waitFor(() -> String.valueOf(main.get().getSupportActionBar().getTitle()).endsWith(" 8"));
        assertEquals("Romans 8:" + row(0).verse, MyApp.currentBook + " " + MyApp.currentChapter + ":" + MyApp.currentVerse);
        // The hit's chapter shows the keywords marked, as the results do.
        ListView verses = ReadingTextTest.list(main.get());
        // Verse numbers start at 1 and list positions at 0, so the hit's verse is at position
        // verse - 1.
        TextView text = verses.getAdapter().getView(row(0).verse - 1, null, verses).findViewById(R.id.tvSecondary);
        // The secondary text of that verse must carry exactly four ForegroundColorSpans, the same
        // marking the results get.
        assertEquals(4, ((Spanned) text.getText()).getSpans(0, text.length(), ForegroundColorSpan.class).length);
        // Search again: the keywords of the opened hit come back with their results.
        search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        assertEquals("神 的", ((TextView) search.findViewById(R.id.etKey)).getText().toString());
        assertEquals("Romans", row(0).book);
        filter(0);

        // A keyword is marked as plain text, whatever signs it holds.
        Spanned marked = (Spanned) TextHelper.highlightKeywords("costs $5 (or more)",
                new java.util.ArrayList<>(java.util.List.of("$5 (or")), false);
        // The keyword holds "$" and parentheses; the one span must cover exactly "$5 (or", so the
        // keyword is matched literally and not as a pattern.
        ForegroundColorSpan mark = marked.getSpans(0, marked.length(), ForegroundColorSpan.class)[0];
        assertEquals("$5 (or", marked.subSequence(marked.getSpanStart(mark), marked.getSpanEnd(mark)).toString());
    }

    /** Opens the filter panel and taps a testament row (0 all, 1 old, 2 new). */
    private void filter(int testament) {
        // Idling after each click lets the panel and its RecyclerView lay out their rows, because
        // getChildAt sees only laid-out children.
        search.findViewById(R.id.btnFilter).performClick();
        Launcher.idle();
        RecyclerView rows = search.findViewById(R.id.rvTestament);
        rows.getChildAt(testament).performClick();
        Launcher.idle();
    }

    /**
     * Types the keywords, taps search, idles so the results are posted, and returns the number of
     * rows loaded, which is at most one page for a new search.
     */
    private int search(String keywords) {
        ((TextView) search.findViewById(R.id.etKey)).setText(keywords);
        search.findViewById(R.id.btSearch).performClick();
        Launcher.idle();
        return ((ListView) search.findViewById(R.id.lvResults)).getAdapter().getCount();
    }

    /**
     * Valid only for positions already loaded; the cast holds because the result adapter returns
     * SearchResultItem rows.
     */
    private SearchResultItem row(int i) {
        return (SearchResultItem) ((ListView) search.findViewById(R.id.lvResults)).getAdapter().getItem(i);
    }
}
