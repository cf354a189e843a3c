/*
 * Robolectric test of the commentary tab: it clicks tabs in MainActivity and checks the WebView
 * shadow's last loaded URL against BibleCatalog.buildCommentaryUrl, built from the spinner's type
 * and MyApp's current book and chapter. Error pages are simulated by calling the chrome client's
 * onReceivedTitle. The notice helper detects whether a new loadData followed. Every click must be
 * followed by idling the main looper, or the load has not happened yet when the URL is read.
 */
package talravia.god.father.bibleesv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import talravia.god.father.bibleesv.logic.bible.BibleCatalog;

/** The commentary tab shows the commentary of the current chapter and follows a chapter change. */
@RunWith(RobolectricTestRunner.class)
public class PlayerNoteTest {
    MainActivity a;

    /**
     * Clicks a tab, then runs 100 ms of main-looper work, so the tab's posted page load has been
     * done before anything is asserted.
     */
    void tab(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The spinner's selected commentary type; it is the first argument the test gives
     * buildCommentaryUrl.
     */
    String type() {
        return (String) ((Spinner) a.findViewById(R.id.spinnerTypes)).getSelectedItem();
    }

    /** The page title tells of an error; true when the notice page was loaded then. */
    static boolean notice(ShadowWebView shadow, WebView web, String title) {
        // Compared by reference: a new loadData call replaces the shadow's LoadData object, so a
        // changed reference means the notice page was loaded in answer to the title.
        ShadowWebView.LoadData before = shadow.getLastLoadData();
        shadow.getWebChromeClient().onReceivedTitle(web, title);
        return shadow.getLastLoadData() != before;
    }

    @Test
    public void commentaryOfCurrentChapterAndItsFallbacks() {
        a = Launcher.start().get();
        BibleCatalog catalog = BibleCatalog.getInstance();
        tab(R.id.rb_note);
        WebView web = a.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // Chapter 1 of Genesis in the nested form: book folder, commentary folder named by
        // commentaryTitle1, then the chapter file.
        assertTrue(url, url.endsWith("/01Gen/01" + catalog.commentaryTitle1 + "/01JT01.htm"));
        assertEquals(catalog.buildCommentaryUrl(type(), MyApp.currentBook, MyApp.currentChapter), url);
        // Checks only the book-folder token that a numbered book name gives, leading space
        // included.
        assertTrue(catalog.buildCommentaryUrl(type(), "2 Corinthians", 1).contains(" 2Cor/"));

        // an error page: first the flat address of the same commentary, then a notice
        shadow.getWebChromeClient().onReceivedTitle(web, "404 Not Found");
        // The first error title reloads the same commentary from the flat address, without the
        // commentary folder, and shows no notice yet.
        assertTrue(shadow.getLastLoadedUrl().endsWith("/01Gen/01JT01.htm"));
        assertTrue(notice(shadow, web, "404 Not Found"));

        tab(R.id.rb_bible);
        a.findViewById(R.id.btnRight).performClick();
        // Chapter changes arrive asynchronously after the button click, so the test polls until
        // the chapter is no longer 1.
        Launcher.waitFor(() -> MyApp.currentChapter != 1);
        tab(R.id.rb_note);
        int chapter = MyApp.currentChapter;
        assertEquals(catalog.buildCommentaryUrl(type(), MyApp.currentBook, chapter), shadow.getLastLoadedUrl());

        // a commentary without the nested form: an error page gives the notice at once
        ((Spinner) a.findViewById(R.id.spinnerTypes)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(catalog.commentaryTitle3, type());
        // Spinner index 2 selects commentaryTitle3, whose address is the flat form with a
        // two-digit chapter; chapter 2 gives "/01DT02.htm".
        assertTrue(shadow.getLastLoadedUrl().endsWith(String.format("/01DT%02d.htm", chapter)));
        assertTrue(notice(shadow, web, "Error"));
    }
}
