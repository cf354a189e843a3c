/*
 * Plain public-field row. VerseAdapter treats it as a heading whenever heading is non-null, and
 * parses verseNumber as an integer for checks and highlights.
 */
package talravia.god.father.bibleesv.views.bible.text;

/**
 * One row of a chapter list: either a heading (only heading set) or a verse with its number and
 * the text in one or two languages.
 */
public class VerseRow {
    /** Section heading shown before the next verse; null on a verse row. */
    public String heading;
    public String verseNumber;
    public String primaryText;
    /** null in single-language mode. */
    public String secondaryText;
}
