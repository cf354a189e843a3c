/*
 * Array adapter over MarkRow items for one month group. Callers append rows in display order:
 * addHeader adds the header row and addMark adds each mark. getView inflates the given layout and
 * tells the two kinds apart by a null mark. A header gets bold title text and a hidden reference
 * view; a mark gets normal title text and a reference built by formatReference.
 */
package talravia.god.father.bibleesv.ui.list.mark;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.VerseFormatter;
import talravia.god.father.bibleesv.logic.data.BookmarkRepository;

import java.util.List;

/**
 * The rows of one month group in MarkListActivity: the month-year header, then the marks. Each row
 * uses the given layout (row_bookmark): the header shows only its text, in bold; a mark shows its title and
 * the verses it covers.
 */
public class MarkAdapter extends ArrayAdapter<MarkRow> {

    private final int resource;

    public MarkAdapter(Context context, int resource, List<MarkRow> rows) {
        super(context, resource, rows);
        this.resource = resource;
    }

    /**
     * Wraps the text in a row whose mark stays null, which getView reads as a header.
     */
    public void addHeader(String monthYear) {
        MarkRow row = new MarkRow();
        row.header = monthYear;
        add(row);
    }

    /**
     * Wraps the mark in a row whose header stays null.
     */
    public void addMark(BookmarkRepository.MarkItem mark) {
        MarkRow row = new MarkRow();
        row.mark = mark;
        add(row);
    }

    /**
     * "book chapter:verse", with any further verses after commas, e.g. "Genesis 1:1,3,4".
     */
    public static String formatReference(String book, int chapter, int[] verses) {
        // Needs at least one verse: the first goes through VerseFormatter.getReference, and an
        // empty array would fail at index 0.
        StringBuilder builder = new StringBuilder(VerseFormatter.getReference(book, chapter, verses[0]));
        // Starts at 1 so that later verses add only a comma and a number; for {1, 3, 4} it appends
        // ",3" and then ",4".
        for (int i = 1; i < verses.length; i++) {
            builder.append(',').append(verses[i]);
        }
        return builder.toString();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        MarkRow row = getItem(position);

        TextView titleText = (TextView) view.findViewById(R.id.text_mark_title);
        TextView referenceText = (TextView) view.findViewById(R.id.text_mark_reference);
        // Typeface and visibility are set in both branches because a recycled view may come from
        // the other kind of row.
        if (row.mark == null) {
            titleText.setText(row.header);
            titleText.setTypeface(null, Typeface.BOLD);
            referenceText.setVisibility(View.GONE);
        } else {
            titleText.setText(row.mark.title);
            titleText.setTypeface(null, Typeface.NORMAL);
            referenceText.setText(formatReference(row.mark.book, row.mark.chapter, row.mark.verses));
            referenceText.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
