/*
 * Static helpers that turn a book, chapter and verse into display strings and into list or page
 * positions, all reading shared state in MyApp. Book names and verse texts come from whichever of
 * the three loaded translations MyApp.languageType puts first. Chapter ids, page indexes and the
 * next-chapter lookup always use MyApp.nivCache, so a chapter's page stays the same whatever
 * language is shown. The row helpers work on the VerseRow list of one chapter, where heading rows
 * have a null verseNumber.
 */
package talravia.god.father.bibleesv.logic;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.fragments.BibleTextFragment;
import talravia.god.father.bibleesv.logic.bible.BibleVersion;
import talravia.god.father.bibleesv.logic.model.ChapterRecord;
import talravia.god.father.bibleesv.views.bible.text.VerseRow;

import java.util.ArrayList;

/**
 * References, verse texts and the mapping between verses, list rows and pages.
 */
public class VerseFormatter {

    /**
     * Chinese audio is Cantonese rather than Mandarin.
     */
    public static boolean cantonese;

    /**
     * "book chapter:verse", e.g. "Genesis 1:1".
     */
    public static String formatReference(String book, int chapter, int verse) {
        return book + " " + chapter + ":" + verse;
    }

    /**
     * The reference with the book name of the language shown first.
     */
    public static String getReference(String book, int chapter, int verse) {
        return formatReference(primaryVersion().getBookName(book), chapter, verse);
    }

    /**
     * The verse in the language shown first.
     */
    public static String getVerseText(String book, int chapter, int verse) {
        return primaryVersion().getVerseText(book, chapter, verse);
    }

    /**
     * The translation of the language shown first (English, Mandarin or Cantonese).
     */
    private static BibleVersion primaryVersion() {
        // The first language of the type decides: the English-first types give the NIV cache, the
        // Cantonese-first ones give the Cantonese cache, and every other type falls through to the
        // Mandarin cache.
        BibleTextFragment.LanguageType t = MyApp.languageType;
        if (BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_ENGLISH == t || BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_BILINGUAL_E_M == t
                || BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_BILINGUAL_E_C == t) {
            return MyApp.nivCache;
        }
        if (BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_CANTONESE == t || BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_BILINGUAL_C_E == t
                || BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_BILINGUAL_C_M == t) {
            return MyApp.cantoneseCache;
        }
        return MyApp.mandarinCache;
    }

    /**
     * The verse of the row at this list position; a heading row gives the verse after it. 1 when
     * there is none.
     */
    public static int verseAtPosition(ArrayList<VerseRow> rows, int position) {
        if (rows == null) {
            return 1;
        }
        // Scans forward from the position, clamped to 0, so a heading row resolves to the first
        // verse row below it. For example, rows [heading, "1", "2"] at position 0 give 1. A
        // position at or past the end, or only headings after it, also gives 1.
        for (int i = Math.max(position, 0); i < rows.size(); i++) {
            VerseRow row = rows.get(i);
            if (row.verseNumber != null) {
                return Integer.parseInt(row.verseNumber);
            }
        }
        return 1;
    }

    /**
     * The list position of the row of this verse, counting heading rows; 0 when absent.
     */
    public static int positionOfVerse(ArrayList<VerseRow> rows, int verse) {
        if (rows == null) {
            return 0;
        }
        // Compares as strings because rows hold their verse number as text. The first match wins,
        // and its index counts the heading rows above it: rows [heading, "1", "2"] with verse 2
        // give 2. An absent verse gives 0, the same as a verse on the first row.
        String number = Integer.toString(verse);
        for (int i = 0; i < rows.size(); i++) {
            if (number.equals(rows.get(i).verseNumber)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Rows that hold no verse (headings).
     */
    public static int countEmpty(ArrayList<VerseRow> rows) {
        // Unlike the two helpers above, rows must not be null here.
        int count = 0;
        for (VerseRow row : rows) {
            if (row.verseNumber == null) {
                count++;
            }
        }
        return count;
    }

    /**
     * The page of a chapter: its index among all chapters; 0 when absent.
     */
    public static int pageIndex(String book, int chapter) {
        // Always uses the NIV cache, so the page does not depend on the language shown. The id is
        // the chapter's index in nivCache.chapters, assigned when it was loaded.
        ChapterRecord record = MyApp.nivCache.getChapter(book, chapter);
        return record == null ? 0 : record.getId();
    }

    /**
     * Number of Old Testament chapters; they come first among all chapters.
     */
    public static int firstPartCount() {
        int count = 0;
        // Counts every chapter whose book is Old Testament. With chapters in Bible order, the
        // count is also the id of the first New Testament chapter.
        for (ChapterRecord chapter : MyApp.nivCache.chapters) {
            if (chapter.getBook().isOldTestament()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Number of New Testament chapters.
     */
    public static int secondPartCount() {
        return MyApp.nivCache.chapters.size() - firstPartCount();
    }

    /**
     * Sets target to the chapter after the current one. False when the current chapter is the
     * last or unknown.
     */
    public static boolean findNextChapter(BibleVersion.PlaybackTarget target) {
        // Works from MyApp.currentBook and currentChapter, so these must name the chapter now
        // shown. The next chapter is simply the next id, which crosses book boundaries: the last
        // chapter of one book leads to chapter 1 of the book after it. On false, target is left
        // untouched.
        ChapterRecord current = MyApp.nivCache.getChapter(MyApp.currentBook, MyApp.currentChapter);
        if (current == null || current.getId() + 1 >= MyApp.nivCache.chapters.size()) {
            return false;
        }
        ChapterRecord next = MyApp.nivCache.chapters.get(current.getId() + 1);
        target.book = next.getBook().getText();
        target.chapter = next.getNumber();
        return true;
    }
}
