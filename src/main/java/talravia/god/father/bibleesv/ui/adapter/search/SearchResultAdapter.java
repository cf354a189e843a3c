/*
 * Shows search results through an ArrayAdapter, each row showing a SearchResultItem's title and
 * text. addRow copies book, chapter and verse out of a SearchHit into the item, so each row
 * carries its own verse reference. getView reuses a recycled row when given one and resets only
 * its two texts.
 */
package talravia.god.father.bibleesv.ui.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.SearchEngine.SearchHit;

import java.util.ArrayList;

/**
 * Search result rows in the given row layout (tvResultTitle above tvResultText).
 */
public class SearchResultAdapter extends ArrayAdapter<SearchResultItem> {
    private final int resource;

    public SearchResultAdapter(Context context, int resource, ArrayList<SearchResultItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    /**
     * A null hit adds a row with an empty book.
     */
    public void addRow(CharSequence title, CharSequence text, SearchHit hit) {
        if (hit == null) {
            // Chapter and verse are 0 as well, so such a row points at no verse.
            add(new SearchResultItem(title, text, "", 0, 0));
        } else {
            add(new SearchResultItem(title, text, hit.book, hit.chapter, hit.verse));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // No recycled row was given, so one is inflated from the layout passed to the constructor.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        SearchResultItem item = getItem(position);
        ((TextView) row.findViewById(R.id.tvResultTitle)).setText(item.title);
        ((TextView) row.findViewById(R.id.tvResultText)).setText(item.text);
        return row;
    }
}
