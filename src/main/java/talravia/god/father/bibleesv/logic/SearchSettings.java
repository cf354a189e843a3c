/*
 * Keeps one lazily created settings object holding the last keywords, a reference flag, and a
 * nested filter of testament, book and chapter. Setting a broader level clears the narrower ones,
 * so the filter never pairs a book with a chapter left from an earlier choice. searchBible picks
 * the Bible by language mode, and getFilterText names the filter through that Bible's book names
 * or a string resource.
 */
package talravia.god.father.bibleesv.logic;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.bible.BibleVersion;

import java.util.ArrayList;

/**
 * The search state shared by the search screen, its filter panel and the main screen: the last
 * keywords, whether they are shown as a reference, and the filter (testament, book, chapter).
 */
public class SearchSettings {
    public static final int ALL_TESTAMENTS = 0;
    public static final int OLD_TESTAMENT = 1;
    public static final int NEW_TESTAMENT = 2;

    private static SearchSettings instance;

    private ArrayList<String> keywords;
    private boolean referenceSearch;

    /**
     * Takes one of the three testament constants; SearchEngine.inFilter reads it only when no book
     * is set.
     */
    private int testament = ALL_TESTAMENTS;
    /** English book name, null for every book of the testament. */
    private String book;
    /** Chapter number, 0 for every chapter of the book. */
    private int chapter;

    /**
     * Created on the first call and shared after that; nothing resets it, so keywords and filter
     * last as long as the static field.
     */
    public static SearchSettings getInstance() {
        if (instance == null) {
            instance = new SearchSettings();
        }
        return instance;
    }

    /** Null until set. */
    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    public boolean isReferenceSearch() {
        return referenceSearch;
    }

    public void setReferenceSearch(boolean referenceSearch) {
        this.referenceSearch = referenceSearch;
    }

    public int getTestament() {
        return testament;
    }

    /** Selects a testament and clears the book and chapter. */
    public void setTestament(int testament) {
        this.testament = testament;
        // Clearing the book matters because inFilter checks the book first and would otherwise
        // ignore the new testament.
        this.book = null;
        this.chapter = 0;
    }

    public String getBook() {
        return book;
    }

    /** Selects a book and clears the chapter. */
    public void setBook(String book) {
        this.book = book;
        this.chapter = 0;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    /**
     * The Bible whose text and book names the search shows: Cantonese in language mode 2,
     * Mandarin otherwise.
     */
    public static BibleVersion searchBible() {
        return MyApp.languageMode == 2 ? MyApp.cantoneseCache : MyApp.mandarinCache;
    }

    /**
     * Names the filter: the book (and chapter) when one is set, else the testament, else all.
     */
    public String getFilterText() {
        if (book != null) {
            // Book names are stored in English and shown in the search Bible's language, falling
            // back to the English name; with chapter 3 set, the result is that name followed by "
            // 3".
            String name = searchBible().getBookName(book);
            if (name == null) {
                name = book;
            }
            return chapter > 0 ? name + " " + chapter : name;
        }
        return MyApp.instance.getString(testamentName(testament));
    }

    /** String resource naming a testament value. */
    public static int testamentName(int testament) {
        if (testament == OLD_TESTAMENT) {
            return R.string.search_old_testament;
        } else if (testament == NEW_TESTAMENT) {
            return R.string.search_new_testament;
        }
        return R.string.search_all;
    }
}
