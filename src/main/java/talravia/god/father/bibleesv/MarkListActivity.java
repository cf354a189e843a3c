/*
 * Shows the user's bookmarks grouped by month, with one ListView per group stacked inside
 * listContainer. Each time the screen resumes, reloadMarks clears the container and calls
 * addMarkGroup for each MarkList from MyApp.markStore; populateAdapter fills a group with its
 * month header and then its marks. Tapping a mark opens AddMarkActivity for that mark's id.
 * Long-pressing a mark offers a delete item whose menu id is the mark id, and deleting it rebuilds
 * every group and updates the empty hint.
 */
package talravia.god.father.bibleesv;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import talravia.god.father.bibleesv.ui.list.MarkListViewFactory;
import talravia.god.father.bibleesv.ui.list.mark.MarkAdapter;
import talravia.god.father.bibleesv.ui.list.mark.MarkRow;
import talravia.god.father.bibleesv.logic.data.BookmarkRepository;

import java.util.ArrayList;
import java.util.Locale;

public class MarkListActivity extends BaseActivity {

    /**
     * Holds one ListView per month group and is emptied and refilled on each reload.
     */
    private ViewGroup listContainer;
    /**
     * Visible only while the repository returns no mark lists; it is updated after each reload on
     * resume and after each delete.
     */
    private RelativeLayout emptyHint;

    /**
     * Row 0 of every group list is the month header, so that position yields null; any other
     * position reads the MarkRow's mark from that list's own adapter.
     */
    private BookmarkRepository.MarkItem getMarkAt(View view, int position) {
        if (0 == position) return null;

        ListView table = (ListView) view;
        MarkAdapter adapter = (MarkAdapter) table.getAdapter();
        return ((MarkRow) adapter.getItem(position)).mark;
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The header row gets no menu in onCreateContextMenu, and this guard ignores it here as
        // well.
        if (0 == info.position) return false;

        // The menu item's id is the mark id that onCreateContextMenu stored, so it is passed
        // straight to delete.
        int markId = item.getItemId();
        MyApp.markStore.delete(markId);
        reloadMarks();
        emptyHint.setVisibility(MyApp.markStore.getMarkLists().isEmpty() ? View.VISIBLE : View.GONE);

        return true;
    }

    private void populateAdapter(MarkAdapter adapter, BookmarkRepository.MarkList list) {
        Locale locale = MyApp.getAppLocale();
        String monthYear = DateUtils.formatMonthYear(list.year, list.month, locale);
        // The header goes in first so it sits at position 0, which the click and menu handlers
        // skip.
        adapter.addHeader(monthYear);

        // Marks are added in reverse order.
        for (int i = list.marks.size() - 1; i >= 0; i--) {
            // For stored marks [a, b, c] the rows become header, c, b, a, so position 1 holds the
            // last stored mark.
            BookmarkRepository.MarkItem mark = list.marks.get(i);
            adapter.addMark(mark);
        }
    }

    private void addMarkGroup(BookmarkRepository.MarkList list, int listYear) {
        // Each month gets its own ListView, which is added after any groups already in
        // listContainer.
        ListView table = MarkListViewFactory.create(this);

        ArrayList<MarkRow> rows = new ArrayList<>();
        MarkAdapter adapter = new MarkAdapter(this, R.layout.row_bookmark, rows);

        populateAdapter(adapter, list);
        table.setAdapter(adapter);

        AdapterView.OnItemClickListener handler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // Taps on the header or on a row without a mark do nothing; any other tap opens
                // AddMarkActivity with that mark's id.
                if (0 == position) return;

                MarkRow row = (MarkRow) adapterView.getItemAtPosition(position);
                if (null == row.mark) return;

                Intent intent = new Intent(MarkListActivity.this, AddMarkActivity.class);
                intent.putExtra("i", row.mark.id);
                startActivity(intent);
            }
        };
        table.setOnItemClickListener(handler);

        ViewUtils.fitListViewHeight(table);
        // A long-press on this list then reaches onCreateContextMenu with the ListView as its
        // view.
        registerForContextMenu(table);

        listContainer.addView(table);
    }

    private void reloadMarks() {
        try {
            // Old group lists are removed first so that repeated resumes do not stack duplicate
            // groups.
            listContainer.removeAllViews();

            ArrayList<BookmarkRepository.MarkList> lists = MyApp.markStore.getMarkLists();
            int idx = 0;
            for (BookmarkRepository.MarkList list : lists) {
                addMarkGroup(list, idx);
                idx++;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_list);

        this.listContainer = (ViewGroup) findViewById(R.id.layoutLinear);
        this.emptyHint = (RelativeLayout) findViewById(R.id.empty_hint);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View view,
                                    android.view.ContextMenu.ContextMenuInfo menuInfo) {
        // Only the group lists registered in addMarkGroup pass this check, and the header row gets
        // no menu.
        if (view instanceof ListView) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            if (0 == info.position) return;

            BookmarkRepository.MarkItem mark = getMarkAt(view, info.position);
            menu.setHeaderTitle(mark.title);

            String title = getString(R.string.delete);
            // The mark id doubles as the item id, which onContextItemSelected reads back to know
            // what to delete.
            menu.add(0, mark.id, 0, title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up changes made while another screen, such as
        // AddMarkActivity, was in front.
        reloadMarks();
        emptyHint.setVisibility(MyApp.markStore.getMarkLists().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
