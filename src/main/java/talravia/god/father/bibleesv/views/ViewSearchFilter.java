/*
 * Builds a search filter panel by inflating its layout into itself and wiring three vertical
 * lists, for testaments, books and chapters, each with its own adapter, plus a close button that
 * hides the panel. Each constructor runs initViews, which must inflate first so that the
 * findViewById lookups can find the lists. Callers use refreshLists to redraw the book and chapter
 * lists after their data changes.
 */
package talravia.god.father.bibleesv.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.ui.adapter.search.BookListAdapter;
import talravia.god.father.bibleesv.ui.adapter.search.ChapterListAdapter;
import talravia.god.father.bibleesv.ui.adapter.search.TestamentListAdapter;

/**
 * Filter panel with testament, book and chapter lists for narrowing a search.
 */
public class ViewSearchFilter extends LinearLayout {
    /**
     * Holds the value returned by inflate. Since this view is passed as the root, that value is
     * the panel itself, so hiding it hides the whole filter.
     */
    private View filterView;
    private Button closeButton;
    private RecyclerView testamentList;
    private RecyclerView bookList;
    private RecyclerView chapterList;

    public ViewSearchFilter(Context context) {
        super(context);
        initViews();
    }

    public ViewSearchFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ViewSearchFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflation has to come first because every init step looks up its child by id and would get
     * null without the inflated layout.
     */
    private void initViews() {
        filterView = inflate(getContext(), R.layout.view_search_filter, this);
        initTestamentList();
        initBookList();
        initChapterList();
        initCloseButton();
    }

    private void initTestamentList() {
        testamentList = (RecyclerView) findViewById(R.id.rvTestament);

        LinearLayoutManager
                          layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        testamentList.setLayoutManager(layoutManager);

        TestamentListAdapter testamentAdapter = new TestamentListAdapter();
        testamentList.setAdapter(testamentAdapter);
        // Keeps up to ten off-screen rows attached before they go to the shared recycled pool,
        // which reduces rebinding when the list scrolls back and forth.
        testamentList.setItemViewCacheSize(10);
    }

    private void initBookList() {
        bookList = (RecyclerView) findViewById(R.id.rvBook);
        LinearLayoutManager
                          layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        bookList.setLayoutManager(layoutManager);

        BookListAdapter bookAdapter = new BookListAdapter();
        bookList.setAdapter(bookAdapter);
        bookList.setItemViewCacheSize(10);
    }

    private void initChapterList() {
        chapterList = (RecyclerView) findViewById(R.id.rvChapter);
        LinearLayoutManager
                          layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        chapterList.setLayoutManager(layoutManager);

        ChapterListAdapter chapterAdapter = new ChapterListAdapter();
        chapterList.setAdapter(chapterAdapter);
        chapterList.setItemViewCacheSize(10);
    }

    private void initCloseButton() {
        closeButton = (Button) findViewById(R.id.btClose);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                filterView.setVisibility(GONE);
            }
        });
    }

    /**
     * Only the book and chapter adapters are told to rebind all rows; the testament list is left
     * as it is. Each null check skips a list that has no adapter.
     */
    public void refreshLists() {
        if (bookList.getAdapter() != null) {
            bookList.getAdapter().notifyDataSetChanged();
        }
        if (chapterList.getAdapter() != null) {
            chapterList.getAdapter().notifyDataSetChanged();
        }
    }
}
