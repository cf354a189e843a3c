/*
 * Lists the books of the search text that pass the testament filter, for choosing a search book.
 * books() rebuilds the filtered list from SearchSettings on every call, so count, text, selection
 * and taps all see the current filter. The choice is stored by key (the English name), while rows
 * show the translation's name.
 */
package talravia.god.father.bibleesv.ui.adapter.search;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.SearchSettings;
import talravia.god.father.bibleesv.logic.model.Bookmark;

import java.util.ArrayList;

/**
 * The books of the testament chosen in SearchSettings (all books when none), by their names in
 * the search text. A tap sets the book (clearing the chapter) and sends search_book_clicked.
 */
public class BookListAdapter extends FilterListAdapter {

    private ArrayList<Bookmark> books() {
        int testament = SearchSettings.getInstance().getTestament();
        ArrayList<Bookmark> list = new ArrayList<Bookmark>();
        for (Bookmark b : SearchSettings.searchBible().getBooks()) {
            if (testament == SearchSettings.ALL_TESTAMENTS
                    || (testament == SearchSettings.OLD_TESTAMENT) == b.isOldTestament()) {
                list.add(b);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return books().size();
    }

    @Override
    String rowText(int position) {
        return books().get(position).getName();
    }

    @Override
    boolean isSelected(int position) {
        return books().get(position).getText().equals(SearchSettings.getInstance().getBook());
    }

    @Override
    void onRowClicked(int position) {
        SearchSettings.getInstance().setBook(books().get(position).getText());
        MyApp.broadcastAction(R.string.search_book_clicked);
    }
}
