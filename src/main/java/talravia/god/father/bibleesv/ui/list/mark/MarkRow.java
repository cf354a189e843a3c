package talravia.god.father.bibleesv.ui.list.mark;

import talravia.god.father.bibleesv.logic.data.BookmarkRepository;

/**
 * One row of a MarkAdapter: either the month-year header of the group or one mark.
 */
public class MarkRow {
    /**
     * The month-year text of the header row; null for a mark row.
     */
    public String header;
    /**
     * The mark of this row; null for the header row.
     */
    public BookmarkRepository.MarkItem mark;
}
