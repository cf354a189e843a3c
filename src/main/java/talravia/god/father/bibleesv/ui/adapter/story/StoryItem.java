/*
 * Plain holder for one story row; the constructor stores the left text in the book field, which
 * StoryAdapter both shows and searches by.
 */
package talravia.god.father.bibleesv.ui.adapter.story;

/**
 * One row of the story list: the English text on the left, the other language on the right.
 */
public class StoryItem {
    /**
     * The left (English) text; for a book row it is the book's English name.
     */
    public String book;
    public String right;
    public int color;

    public StoryItem(String left, String right, int color) {
        this.book = left;
        this.right = right;
        this.color = color;
    }
}
