/*
 * Lists the chapters of the book chosen for search, for picking one. chapters() reads the book
 * from SearchSettings on every call. The receiver redraws the list whenever search_book_clicked is
 * broadcast, which BookListAdapter sends after a book tap and this adapter after a chapter tap.
 * The receiver is registered only while the RecyclerView is attached to a window.
 */
package talravia.god.father.bibleesv.ui.adapter.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.SearchSettings;
import talravia.god.father.bibleesv.logic.model.Bookmark;
import talravia.god.father.bibleesv.logic.model.ChapterRecord;

import java.util.ArrayList;

/**
 * The chapters of the book chosen in SearchSettings (none without a book). A tap sets the
 * chapter and sends search_book_clicked, which also makes this list follow a new book.
 */
public class ChapterListAdapter extends FilterListAdapter {

    private final BroadcastReceiver bookReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyDataSetChanged();
        }
    };

    private ArrayList<ChapterRecord> chapters() {
        String book = SearchSettings.getInstance().getBook();
        // No book chosen, or a key the search text does not hold, gives an empty list, so the
        // panel shows no chapters.
        Bookmark b = book == null ? null : SearchSettings.searchBible().getStory(book);
        // Returns the book's own list, so positions follow the chapter records and rows show each
        // record's number, which may skip values.
        return b == null ? new ArrayList<ChapterRecord>() : b.getChapters();
    }

    @Override
    public int getItemCount() {
        return chapters().size();
    }

    @Override
    String rowText(int position) {
        return Integer.toString(chapters().get(position).getNumber());
    }

    @Override
    boolean isSelected(int position) {
        return chapters().get(position).getNumber() == SearchSettings.getInstance().getChapter();
    }

    @Override
    void onRowClicked(int position) {
        SearchSettings.getInstance().setChapter(chapters().get(position).getNumber());
        MyApp.broadcastAction(R.string.search_book_clicked);
    }

    /**
     * Listens for a new book while the list is on screen.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Registration follows attach and detach, so broadcasts sent while the list is
                // detached are not received.
                LocalBroadcastManager.getInstance(MyApp.instance).registerReceiver(bookReceiver,
                        new IntentFilter(MyApp.instance.getString(R.string.search_book_clicked)));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LocalBroadcastManager.getInstance(MyApp.instance).unregisterReceiver(bookReceiver);
            }
        });
    }
}
