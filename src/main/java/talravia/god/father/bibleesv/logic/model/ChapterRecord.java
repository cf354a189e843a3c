/*
 * Holds one chapter: its id across the whole translation, its book, its number, its verse texts in
 * order and its headings. Verses are appended with addVerse, so verse n sits at index n-1 and the
 * verse count is the list size. Each record owns its own VerseSource for headings.
 */
package talravia.god.father.bibleesv.logic.model;

import talravia.god.father.bibleesv.logic.source.VerseSource;

import java.util.ArrayList;

/**
 * One chapter of a book. The id is its index among all chapters of the translation, which is
 * also its page in the pager.
 */
public class ChapterRecord {
    private int id;
    private Bookmark book;
    private int number;
    private ArrayList<String> verses = new ArrayList<String>();
    private VerseSource verseSource = new VerseSource();

    public ChapterRecord(int id, Bookmark book, int number) {
        this.id = id;
        this.book = book;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public Bookmark getBook() {
        return book;
    }

    /**
     * The chapter number, from 1.
     */
    public int getNumber() {
        return number;
    }

    /**
     * Number of verses.
     */
    public int count() {
        return verses.size();
    }

    /**
     * Text of a verse numbered from 1; null past the last verse.
     */
    public String getText(int verse) {
        // For a chapter of 31 verses, 0 and 32 give null, while 31 reads index 30.
        if (verse < 1 || verse > verses.size()) {
            return null;
        }
        return verses.get(verse - 1);
    }

    public VerseSource getVerseSource() {
        return verseSource;
    }

    public void addVerse(String text) {
        verses.add(text);
    }
}
