/*
 * Reads one translation from text assets into memory. load walks books.txt, parses each book file
 * into ChapterRecord objects through Bookmark.addChapter, and indexes the books by English name.
 * Each chapter's id is its position in the chapters list, so loading books in Bible order gives
 * ids in Bible order across the whole translation. Lookups then go from bookMap to a Bookmark and
 * on to a ChapterRecord. The story files are read later through the assets and folder that load
 * keeps, so load must run first.
 */
package talravia.god.father.bibleesv.logic.bible;

import android.content.res.AssetManager;

import talravia.god.father.bibleesv.logic.ItemStore;
import talravia.god.father.bibleesv.logic.model.Bookmark;
import talravia.god.father.bibleesv.logic.model.ChapterRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * One translation, loaded from an asset folder (Bible/NIV, Bible/Mandarin, Bible/Cantonese).
 * <p>
 * The folder holds books.txt, one line per book in Bible order: number, English name and the name
 * in this translation, separated by tabs. Each book is in [English name].txt, one verse a line as
 * "chapter:verse", a tab and the text; a line "# heading" puts a heading before the next verse.
 * stories_old.txt and stories_new.txt list the story rows of each testament: English text, a tab,
 * then the text in this translation. Books are keyed by their English name in every translation.
 */
public class BibleVersion {

    /**
     * Every chapter of the primary translation in order, for the reading plan. Ids match the
     * chapter ids.
     */
    public static ItemStore itemStore;

    /**
     * Every chapter in Bible order; the index is the chapter's id and its page.
     */
    public ArrayList<ChapterRecord> chapters = new ArrayList<ChapterRecord>();

    /**
     * books keeps the order of books.txt; bookMap finds a book by the English name that getText
     * returns.
     */
    private ArrayList<Bookmark> books = new ArrayList<Bookmark>();
    private HashMap<String, Bookmark> bookMap = new HashMap<String, Bookmark>();
    /**
     * Kept from load for readLines, including later reads of the story files.
     */
    private AssetManager assets;
    private String folder;

    /**
     * A chapter to play next, filled by VerseFormatter.findNextChapter.
     */
    public static class PlaybackTarget {
        public String book;
        public int chapter;
    }

    /**
     * Loads the translation, replacing what was loaded before. A secondary translation leaves
     * itemStore to the primary one.
     */
    public void load(AssetManager assets, String folder, boolean secondary) throws IOException {
        // Clearing first stops a second load on the same object from appending to the old
        // chapters, whose ids would then no longer match their index.
        this.assets = assets;
        this.folder = folder;
        chapters.clear();
        books.clear();
        bookMap.clear();

        // Each line needs three tab-separated fields with a number first. A shorter line throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, which ends
        // the load part way with the books read so far kept. For example, "1", a tab, "Genesis", a
        // tab and the translated name make book number 1, keyed "Genesis" and read from
        // Genesis.txt.
        for (String line : readLines("books.txt")) {
            String[] parts = line.split("\t");
            Bookmark book = new Bookmark(parts[1], parts[2], Integer.parseInt(parts[0]));
            loadBook(book);
            books.add(book);
            bookMap.put(book.getText(), book);
        }

        // Only a primary load replaces the static store, so loading a secondary translation
        // afterwards leaves the plan's chapters alone. The store lists chapters in the same order
        // as their ids.
        if (!secondary) {
            ItemStore store = new ItemStore();
            for (ChapterRecord chapter : chapters) {
                store.add(chapter.getBook(), chapter.getNumber());
            }
            itemStore = store;
        }
    }

    private void loadBook(Bookmark book) throws IOException {
        // chapter is the record being filled. A new one starts whenever the chapter number in the
        // reference changes, so a book file must keep each chapter's verses together. heading
        // holds a heading line until the next verse.
        ChapterRecord chapter = null;
        String heading = null;
        for (String line : readLines(book.getText() + ".txt")) {
            // The pending heading is stored against the number of the next verse line. A second
            // heading before any verse replaces the first.
            if (line.startsWith("#")) {
                heading = line.substring(1).trim();
                continue;
            }
            // The reference is everything before the first tab: "3:16" gives chapter 3, verse 16.
            // A line without a tab makes indexOf return -1, and substring then throws.
            int tab = line.indexOf('\t');
            String[] ref = line.substring(0, tab).split(":");
            int chapterNumber = Integer.parseInt(ref[0]);
            int verse = Integer.parseInt(ref[1]);
            if (chapter == null || chapter.getNumber() != chapterNumber) {
                // The id passed is the current size of the shared list, so ids run 0, 1, 2 and on
                // across all books in load order.
                chapter = book.addChapter(chapters.size(), chapterNumber);
                chapters.add(chapter);
            }
            if (heading != null) {
                chapter.getVerseSource().put(verse, heading);
                heading = null;
            }
            // The text after the first tab becomes the verse, in file order. The parsed verse
            // number is used here only to key the heading.
            chapter.addVerse(line.substring(tab + 1));
        }
    }

    /**
     * The non-empty lines of a file in the folder.
     */
    private ArrayList<String> readLines(String name) throws IOException {
        // Reads the whole asset as UTF-8 and drops empty lines, so blank lines in any file are
        // ignored. The finally block closes the reader even when a read fails.
        ArrayList<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(folder + "/" + name), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } finally {
            reader.close();
        }
        return lines;
    }

    public boolean hasBook(String book) {
        return bookMap.containsKey(book);
    }

    /**
     * The book name in this translation, or null for a book it lacks.
     */
    public String getBookName(String book) {
        Bookmark b = bookMap.get(book);
        return b == null ? null : b.getName();
    }

    /**
     * The book, or null.
     */
    public Bookmark getStory(String book) {
        return bookMap.get(book);
    }

    /**
     * The chapter numbered from 1, or null.
     */
    public ChapterRecord getChapter(String book, int chapter) {
        Bookmark b = bookMap.get(book);
        return b == null ? null : b.getChapter(chapter);
    }

    /**
     * The verse text, or null when there is no such verse.
     */
    public String getVerseText(String book, int chapter, int verse) {
        ChapterRecord c = getChapter(book, chapter);
        return c == null ? null : c.getText(verse);
    }

    public boolean isOldTestament(String book) {
        // A book that this translation lacks counts as not Old Testament.
        Bookmark b = bookMap.get(book);
        return b != null && b.isOldTestament();
    }

    /**
     * Position of the book in the whole Bible from 0 (Genesis 0, Matthew 39), -1 when absent.
     */
    public int indexOfBook(String book) {
        Bookmark b = bookMap.get(book);
        return b == null ? -1 : b.getNumber() - 1;
    }

    /**
     * The books of this translation in Bible order.
     */
    public ArrayList<Bookmark> getBooks() {
        // Returns the live list, so a caller's changes alter this translation's book order, and a
        // later load empties the same list.
        return books;
    }

    /**
     * Fills the Old Testament story rows: English and this translation, pair by pair. False when
     * they cannot be read.
     */
    public boolean loadOldStories(Vector<String> english, Vector<String> translated) {
        // Rows are appended, so a caller that passes non-empty vectors gets the new rows after the
        // ones already there.
        return loadStories("stories_old.txt", english, translated);
    }

    public boolean loadNewStories(Vector<String> english, Vector<String> translated) {
        return loadStories("stories_new.txt", english, translated);
    }

    private boolean loadStories(String name, Vector<String> english, Vector<String> translated) {
        try {
            // Any failure is caught and reported as false, whether the file is missing or a line
            // has no tab (so parts[1] is out of range). Rows added before the failure stay in both
            // vectors, still paired.
            for (String line : readLines(name)) {
                String[] parts = line.split("\t");
                english.add(parts[0]);
                translated.add(parts[1]);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
