/*
 * Plain mutable holder for one search-result row, pairing two display texts with a book, chapter
 * and verse location; the constructor sets every public field once.
 */
package talravia.god.father.bibleesv.ui.adapter.search;

/**
 * One row of the search results. A row without a hit has an empty book.
 */
public class SearchResultItem {
    public CharSequence title;
    public CharSequence text;
    public String book;
    public int chapter;
    public int verse;

    public SearchResultItem(CharSequence title, CharSequence text, String book, int chapter, int verse) {
        this.title = title;
        this.text = text;
        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
    }
}
