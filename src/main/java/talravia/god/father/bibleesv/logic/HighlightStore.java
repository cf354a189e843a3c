/*
 * Defines HighlightEntry, a verse key whose equals and hashCode agree, so entries can serve as
 * keys in hash-based sets or maps.
 */
package talravia.god.father.bibleesv.logic;

/**
 * Holds the type of a highlighted verse.
 */
public class HighlightStore {

    /**
     * A verse by book (English name), chapter and verse; equal when all three are.
     */
    public static class HighlightEntry {
        public String book;
        public int chapter;
        public int verse;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof HighlightEntry)) {
                return false;
            }
            HighlightEntry e = (HighlightEntry) o;
            return chapter == e.chapter && verse == e.verse
                    && (book == null ? e.book == null : book.equals(e.book));
        }

        @Override
        public int hashCode() {
            // Combines the book hash, the chapter and the verse with multiplier 31; a null book
            // with chapter 3 and verse 16 gives (0*31+3)*31+16 = 109.
            return ((book == null ? 0 : book.hashCode()) * 31 + chapter) * 31 + verse;
        }
    }
}
