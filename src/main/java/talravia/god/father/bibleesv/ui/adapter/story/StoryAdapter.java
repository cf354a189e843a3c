/*
 * Array adapter for the story list that inflates each row from the layout resource given at
 * construction. It fills the row's left and right text views from a StoryItem, both in the item's
 * color. It keeps one selected position: setSelectedPosition stores it and redraws, and getView
 * paints only that row with the pressed background. positionOf finds a book's row, which can then
 * be passed to setSelectedPosition.
 */
package talravia.god.father.bibleesv.ui.adapter.story;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import talravia.god.father.bibleesv.R;

import java.util.ArrayList;

/**
 * Rows of the two-language story list, each in the given row layout with rowTextViewLeft and
 * rowTextViewRight. The selected row is drawn with the pressed list background.
 */
public class StoryAdapter extends ArrayAdapter<StoryItem> {
    private final int resource;
    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selectedPosition = -1;

    public StoryAdapter(Context context, int resource, ArrayList<StoryItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    public void addRow(String left, String right, int color) {
        add(new StoryItem(left, right, color));
    }

    /**
     * Position of the row whose left text is the book, -1 when absent.
     */
    public int positionOf(String book) {
        for (int i = 0; i < getCount(); i++) {
            // Exact, case-sensitive match on the left text; if a book appears twice, the first row
            // wins.
            if (getItem(i).book.equals(book)) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A redraw is needed so the old row loses the highlight and the new row gains it.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        StoryItem item = getItem(position);

        TextView left = (TextView) row.findViewById(R.id.rowTextViewLeft);
        TextView right = (TextView) row.findViewById(R.id.rowTextViewRight);
        left.setText(item.book);
        left.setTextColor(item.color);
        right.setText(item.right);
        right.setTextColor(item.color);

        // Both branches set a color because a recycled view keeps its previous background.
        if (position == selectedPosition) {
            row.setBackgroundColor(getContext().getResources().getColor(R.color.list_background_pressed));
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }
        return row;
    }
}
