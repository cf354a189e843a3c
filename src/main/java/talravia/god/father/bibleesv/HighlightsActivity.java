package talravia.god.father.bibleesv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import talravia.god.father.bibleesv.fragments.ContentBibleFragment;
import talravia.god.father.bibleesv.logic.HighlightStore;
import talravia.god.father.bibleesv.logic.VerseFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the highlighted verses, newest first, as "book chapter:verse" with the verse text. A tap
 * opens the verse in MainActivity. HistoryActivity shows the reading history the same way.
 */
public class HighlightsActivity extends BaseActivity {

    private ListView verseList;
    private TextView emptyText;

    /** The verses to list, oldest first. */
    protected List<HighlightStore.HighlightEntry> loadEntries() {
        return MyApp.instance.bookmarkManager.getEntries();
    }

    protected int titleRes() {
        return R.string.highlights_title;
    }

    protected int emptyRes() {
        return R.string.highlights_empty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verse_list);

        getSupportActionBar().setTitle(titleRes());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        verseList = (ListView) findViewById(R.id.list_verses);
        emptyText = (TextView) findViewById(R.id.text_empty);
        emptyText.setText(emptyRes());

        verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                HighlightStore.HighlightEntry entry =
                        (HighlightStore.HighlightEntry) adapterView.getItemAtPosition(position);
                ContentBibleFragment.openVerse(entry.book, entry.chapter, entry.verse, HighlightsActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Newest first; the copy also keeps the list steady while the store changes.
        ArrayList<HighlightStore.HighlightEntry> entries = new ArrayList<>(loadEntries());
        Collections.reverse(entries);

        verseList.setAdapter(new VerseEntryAdapter(this, entries));
        emptyText.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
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

    /**
     * Rows of row_verse: the reference, then the verse text, both in the language shown first.
     */
    static class VerseEntryAdapter extends ArrayAdapter<HighlightStore.HighlightEntry> {

        VerseEntryAdapter(Context context, List<HighlightStore.HighlightEntry> entries) {
            super(context, R.layout.row_verse, entries);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.row_verse, parent, false);
            }
            HighlightStore.HighlightEntry entry = getItem(position);

            TextView referenceText = (TextView) row.findViewById(R.id.text_reference);
            referenceText.setText(VerseFormatter.getReference(entry.book, entry.chapter, entry.verse));

            TextView verseText = (TextView) row.findViewById(R.id.text_verse);
            verseText.setText(VerseFormatter.getVerseText(entry.book, entry.chapter, entry.verse));
            return row;
        }
    }
}
