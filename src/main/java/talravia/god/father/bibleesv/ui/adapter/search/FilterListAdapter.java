/*
 * Shared row handling for the search filter lists. Subclasses supply the row text, whether a row
 * is selected and what a tap does. This class inflates the platform's one-line list item, paints
 * the selected row and wires the click. After a tap the whole list is redrawn, so the highlight
 * moves to the new selection.
 */
package talravia.god.father.bibleesv.ui.adapter.search;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;

/**
 * Base of the filter panel's lists: one text row per entry, the selected one drawn with the
 * pressed list background; a tap calls onRowClicked.
 */
abstract class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.RowHolder> {

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    abstract String rowText(int position);

    abstract boolean isSelected(int position);

    abstract void onRowClicked(int position);

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        holder.text.setText(rowText(position));
        holder.itemView.setBackgroundColor(isSelected(position)
                ? MyApp.instance.getResources().getColor(R.color.list_background_pressed) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at bind time, so a row that moved since
                // binding acts on its current entry. A row being removed gives NO_POSITION and the
                // tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                onRowClicked(pos);
                notifyDataSetChanged();
            }
        });
    }
}
