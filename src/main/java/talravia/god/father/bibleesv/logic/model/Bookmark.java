/*
 * Holds one book of a translation: its key, its shown name, its place in the Bible and its
 * chapters in the order they were added. Chapters are made only through addChapter, which gives
 * each one a link back to this book. getChapter finds a chapter by its number rather than by its
 * position, because the list may skip chapters.
 */
package talravia.god.father.bibleesv.logic.model;

import java.util.ArrayList;

/**
 * One book of a translation and its chapters. The key is the English book name ("Genesis"),
 * the same in every translation; the name is the one shown in this translation.
 */
public class Bookmark {
    private String key;
    private String name;
    private int number;
    /**
     * getChapters hands out this list itself, so callers share it and do not get a copy.
     */
    private ArrayList<ChapterRecord> chapters = new ArrayList<ChapterRecord>();

    public Bookmark(String key, String name, int number) {
        this.key = key;
        this.name = name;
        this.number = number;
    }

    /**
     * The English book name.
     */
    public String getText() {
        return key;
    }

    /**
     * The book name in this translation.
     */
    public String getName() {
        return name;
    }

    /**
     * Position in the Bible from 1 (Genesis 1, Matthew 40).
     */
    public int getNumber() {
        return number;
    }

    public boolean isOldTestament() {
        // Matthew is at 40, so positions 1 to 39 are the Old Testament: 39 gives true and 40 gives
        // false.
        return number <= 39;
    }

    /**
     * The chapters of this book in order. A sample text may hold only some chapters, so a
     * chapter's number need not be its position plus one.
     */
    public ArrayList<ChapterRecord> getChapters() {
        return chapters;
    }

    /**
     * Chapter by number; null when the book has no such chapter.
     */
    public ChapterRecord getChapter(int chapter) {
        // Scans in list order; for a book holding only chapters 3 and 5, getChapter(4) finds no
        // match and returns null.
        for (ChapterRecord c : chapters) {
            if (c.getNumber() == chapter) {
                return c;
            }
        }
        return null;
    }

    /**
     * Adds the next chapter; its id is given by the caller.
     */
    public ChapterRecord addChapter(int id, int number) {
        ChapterRecord chapter = new ChapterRecord(id, this, number);
        chapters.add(chapter);
        return chapter;
    }
}
