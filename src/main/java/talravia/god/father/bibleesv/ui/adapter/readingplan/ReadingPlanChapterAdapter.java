/*
 * Shows the reading plan's entries for the current day, one TextView per entry, built in code
 * rather than from a layout. currentDay is the highlighted position. A tap sets it, redraws every
 * row and asks the host to open that chapter. setCurrentDay is public, so the host can also move
 * the highlight.
 */
package talravia.god.father.bibleesv.ui.adapter.readingplan;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import talravia.god.father.bibleesv.logic.bible.ReadingPlan;
import talravia.god.father.bibleesv.pager.PageChangeListener;

/**
 * The chapters of the reading plan's current day, in a row. A read chapter is marked with a
 * check, the current one is bold, and a tap opens the chapter through the host.
 */
public class ReadingPlanChapterAdapter extends RecyclerView.Adapter<ReadingPlanChapterAdapter.ChapterHolder> {
    private final PageChangeListener.ReadingPlanHost host;
    /** Position of the current chapter in the day's list. */
    private int currentDay = 0;

    public ReadingPlanChapterAdapter(PageChangeListener.ReadingPlanHost host) {
        this.host = host;
    }

    static class ChapterHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ChapterHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int day) {
        currentDay = day;
        notifyDataSetChanged();
    }

    @Override
    public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // Converts 8 density-independent pixels to pixels: at a density of 2.0 each side gets 16
        // px.
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return new ChapterHolder(text);
    }

    @Override
    public void onBindViewHolder(ChapterHolder holder, int position) {
        // The rows come from ReadingPlan.currentEntries at bind time and the count from
        // ReadingPlan.count, so both must describe the same day for positions to match.
        final ReadingPlan.Entry entry = ReadingPlan.currentEntries().get(position);
        String label = entry.book + " " + entry.chapter;
        if (ReadingPlan.isMarked(position)) {
            label = "\u2713 " + label;
        }
        holder.text.setText(label);
        holder.text.setTypeface(null, position == currentDay ? Typeface.BOLD : Typeface.NORMAL);
        final int index = position;
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentDay calls notifyDataSetChanged, so the bold mark moves to this row
                // before the chapter opens.
                setCurrentDay(index);
                host.openPlanChapter(entry.book, entry.chapter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ReadingPlan.count();
    }
}
