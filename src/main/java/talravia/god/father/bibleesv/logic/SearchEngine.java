/*
 * Searches verses in two ways. Keywords that parse as a reference against the nivCache book names
 * return that verse or chapter directly. Otherwise every non-empty keyword must appear in a verse
 * of the SearchSettings search text, within its testament, book and chapter filter.
 * isReferenceQuery and addReference both call parseReference, so a reference query is parsed
 * twice. Hits come back in the order the books, chapters and verses are iterated.
 */
package talravia.god.father.bibleesv.logic;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.logic.bible.BibleVersion;
import talravia.god.father.bibleesv.logic.model.Bookmark;
import talravia.god.father.bibleesv.logic.model.ChapterRecord;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Finds verses by keywords within the filter of SearchSettings, or by a reference such as
 * "John 3:16" or "Genesis 1".
 */
public class SearchEngine {

    /**
     * One verse found.
     */
    public static class SearchHit {
        public String book;
        public int chapter;
        public int verse;

        public SearchHit(String book, int chapter, int verse) {
            this.book = book;
            this.chapter = chapter;
            this.verse = verse;
        }
    }

    /**
     * A reference gives the verses it names. Otherwise every verse of the search text (see
     * SearchSettings.searchBible) within the filter that holds all the keywords; empty keywords
     * are skipped, and no keyword at all finds nothing.
     */
    public static Vector<SearchHit> search(ArrayList<String> keywords) {
        Vector<SearchHit> hits = new Vector<SearchHit>();
        // A reference skips the filter, so the testament, book and chapter settings are not
        // applied to it.
        if (isReferenceQuery(keywords)) {
            addReference(keywords, hits);
            return hits;
        }

        ArrayList<String> words = new ArrayList<String>();
        for (String k : keywords) {
            if (k.length() > 0) {
                words.add(k);
            }
        }
        if (words.isEmpty()) {
            return hits;
        }

        SearchSettings filter = SearchSettings.getInstance();
        for (Bookmark book : SearchSettings.searchBible().getBooks()) {
            if (!inFilter(book, filter)) {
                continue;
            }
            for (ChapterRecord chapter : book.getChapters()) {
                // Chapter 0 means every chapter; a set chapter number is compared only after the
                // book has passed inFilter.
                if (filter.getChapter() > 0 && chapter.getNumber() != filter.getChapter()) {
                    continue;
                }
                for (int verse = 1; verse <= chapter.count(); verse++) {
                    // Matching is a case-sensitive substring test, so the keyword love also
                    // matches loved but not Love.
                    if (containsAll(chapter.getText(verse), words)) {
                        hits.add(new SearchHit(book.getText(), chapter.getNumber(), verse));
                    }
                }
            }
        }
        return hits;
    }

    /**
     * True for a book name followed by "chapter" or "chapter:verse", the book by its English name
     * in any letter case.
     */
    public static boolean isReferenceQuery(ArrayList<String> keywords) {
        return parseReference(keywords) != null;
    }

    private static boolean inFilter(Bookmark book, SearchSettings filter) {
        // A chosen book overrides the testament, and any testament value other than old or new
        // accepts every book.
        if (filter.getBook() != null) {
            return filter.getBook().equals(book.getText());
        }
        if (filter.getTestament() == SearchSettings.OLD_TESTAMENT) {
            return book.isOldTestament();
        }
        if (filter.getTestament() == SearchSettings.NEW_TESTAMENT) {
            return !book.isOldTestament();
        }
        return true;
    }

    private static boolean containsAll(String text, ArrayList<String> words) {
        for (String w : words) {
            if (!text.contains(w)) {
                return false;
            }
        }
        return true;
    }

    private static void addReference(ArrayList<String> keywords, Vector<SearchHit> hits) {
        SearchHit ref = parseReference(keywords);
        // The reference is looked up in nivCache, not in the search Bible; a chapter lookup that
        // returns null yields no hits.
        ChapterRecord chapter = MyApp.nivCache.getChapter(ref.book, ref.chapter);
        if (chapter == null) {
            return;
        }
        if (ref.verse > 0) {
            // With a chapter of 36 verses, verse 40 is dropped, while verse 0 below lists all 36.
            if (ref.verse <= chapter.count()) {
                hits.add(ref);
            }
            return;
        }
        for (int verse = 1; verse <= chapter.count(); verse++) {
            hits.add(new SearchHit(ref.book, ref.chapter, verse));
        }
    }

    /**
     * The reference as a hit (verse 0 for a whole chapter), or null when the keywords are none.
     */
    private static SearchHit parseReference(ArrayList<String> keywords) {
        ArrayList<String> words = new ArrayList<String>();
        for (String k : keywords) {
            if (k.length() > 0) {
                words.add(k);
            }
        }
        // Also returns null when fewer than two non-empty words remain, when the last word is not
        // 1 to 3 digits optionally followed by a colon and 1 to 3 digits, or when no book name
        // matches.
        if (words.size() < 2) {
            return null;
        }

        String last = words.get(words.size() - 1);
        if (!last.matches("\\d{1,3}(:\\d{1,3})?")) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        // Every word but the last is joined with single spaces, so 1, John, 4:7 becomes the name
        // "1 John" with chapter 4 and verse 7, provided that name is a book.
        for (int i = 0; i < words.size() - 1; i++) {
            if (i > 0) {
                name.append(' ');
            }
            name.append(words.get(i));
        }
        String book = findBook(name.toString());
        if (book == null) {
            return null;
        }

        String[] parts = last.split(":");
        int chapter = Integer.parseInt(parts[0]);
        int verse = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        return new SearchHit(book, chapter, verse);
    }

    private static String findBook(String name) {
        BibleVersion bible = MyApp.nivCache;
        for (Bookmark b : bible.getBooks()) {
            if (b.getText().equalsIgnoreCase(name)) {
                return b.getText();
            }
        }
        return null;
    }
}
