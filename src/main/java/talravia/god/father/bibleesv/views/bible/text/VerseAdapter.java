/*
 * BaseAdapter that binds each VerseRow into the given layout. Besides the rows, it keeps view
 * state that getView reads on every bind: the checked verse numbers, the check box visibility, the
 * bold top verse and the search keywords. setRows and setKeywords call notifyDataSetChanged.
 * setTopVerse, resetSelection and setCheckVisibility only store their value, so their effect shows
 * at the next bind or refresh. Highlights are looked up live from MyApp's current book and chapter
 * through bookmarkManager, so they follow those globals, not the rows.
 */
package talravia.god.father.bibleesv.views.bible.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.TextHelper;
import talravia.god.father.bibleesv.logic.HighlightStore;
import talravia.god.father.bibleesv.logic.bible.IntSetting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Rows of one chapter for BibleTextFragment's list. A heading row shows only its heading. A verse
 * row shows its number, the primary text and, in bilingual mode, the secondary text, plus the
 * check box rb_button used in selection mode. Highlighted verses of the current book and chapter
 * get a background, and the top verse of the font-follow mode is shown in bold.
 */
public class VerseAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    private ArrayList<VerseRow> rows;
    /**
     * Holds verse numbers, not positions, so heading rows that shift positions do not move the
     * checks; the check box listeners in getView fill it.
     */
    private final Set<Integer> checkedVerses = new HashSet<>();
    /**
     * Applied to every verse row's check box; the boxes start hidden.
     */
    private int checkVisibility = View.GONE;
    /** -1 when no verse is marked. */
    private int topVerse = -1;
    /** Search keywords marked in the texts; null for none. */
    private ArrayList<String> keywords;

    public VerseAdapter(Context context, int layoutId, ArrayList<VerseRow> rows) {
        this.context = context;
        this.layoutId = layoutId;
        // A null list becomes an empty one, so getCount and getView never see null.
        this.rows = rows == null ? new ArrayList<VerseRow>() : rows;
    }

    public ArrayList<VerseRow> getRows() {
        return rows;
    }

    public void setRows(ArrayList<VerseRow> rows) {
        this.rows = rows == null ? new ArrayList<VerseRow>() : rows;
        // The checks belong to the old rows' verse numbers, so they are dropped with those rows.
        checkedVerses.clear();
        notifyDataSetChanged();
    }

    /** Marks the verse the reading follows. */
    public void setTopVerse(int verse) {
        topVerse = verse;
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
        notifyDataSetChanged();
    }

    /** The text with the keywords marked as the search results mark them; the last verse keeps its blank lines. */
    private CharSequence mark(String text) {
        if (keywords == null || text == null) {
            return text;
        }
        // Strips only trailing CRLF pairs; "text\r\n\r\n" becomes "text", and the third argument
        // is then true because the text got shorter.
        String trimmed = text.replaceAll("(\r\n)+$", "");
        return TextHelper.highlightKeywords(trimmed, keywords, trimmed.length() < text.length());
    }

    /** Clears the followed verse mark. */
    public void resetSelection() {
        topVerse = -1;
    }

    /** View.VISIBLE shows the check boxes; hiding them also clears the checked verses. */
    public void setCheckVisibility(int visibility) {
        checkVisibility = visibility;
        // Only a non-VISIBLE value clears the set, so showing the boxes again starts with no verse
        // checked.
        if (visibility != View.VISIBLE) {
            checkedVerses.clear();
        }
    }

    public Set<Integer> getCheckedVerses() {
        // Returns a copy, so callers cannot change the adapter's own set.
        return new HashSet<>(checkedVerses);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isHighlighted(int verse) {
        // Reports no highlight while MyApp or its bookmark manager is not set yet.
        if (MyApp.instance == null || MyApp.instance.bookmarkManager == null) {
            return false;
        }
        // The probe entry takes the current book and chapter from MyApp, not from the row, so a
        // row is matched by its verse number in whatever chapter is current.
        HighlightStore.HighlightEntry entry = new HighlightStore.HighlightEntry();
        entry.book = MyApp.currentBook;
        entry.chapter = MyApp.currentChapter;
        entry.verse = verse;
        return MyApp.instance.bookmarkManager.contains(entry);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        VerseRow row = rows.get(position);

        TextView headingText = (TextView) view.findViewById(R.id.tvHeading);
        TextView numberText = (TextView) view.findViewById(R.id.tvVerseNumber);
        TextView primaryText = (TextView) view.findViewById(R.id.tvPrimary);
        TextView secondaryText = (TextView) view.findViewById(R.id.tvSecondary);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.rb_button);

        // A value of 0 or less keeps the layout's text sizes; a positive value sets primary,
        // secondary and heading text in sp.
        int fontSize = IntSetting.instance.getValue();
        if (fontSize > 0) {
            primaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

        // The listener is cleared first, so setting the state of a recycled row fires nothing.
        checkBox.setOnCheckedChangeListener(null);

        // A heading row hides every verse view and clears the background, because a recycled view
        // may have been a highlighted verse with a visible check box.
        if (row.heading != null) {
            headingText.setText(row.heading);
            headingText.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.GONE);
            primaryText.setVisibility(View.GONE);
            secondaryText.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            view.setBackgroundColor(Color.TRANSPARENT);
            return view;
        }

        headingText.setVisibility(View.GONE);
        numberText.setVisibility(View.VISIBLE);
        numberText.setText(row.verseNumber);
        // Each text view is hidden when its text is null, as secondaryText is in single-language
        // mode.
        primaryText.setVisibility(row.primaryText == null ? View.GONE : View.VISIBLE);
        primaryText.setText(mark(row.primaryText));
        secondaryText.setVisibility(row.secondaryText == null ? View.GONE : View.VISIBLE);
        secondaryText.setText(mark(row.secondaryText));

        // -1 when the number does not parse; the number drives the bold top verse, the highlight
        // lookup and the check state.
        final int verse = parseVerse(row.verseNumber);
        primaryText.setTypeface(null, verse == topVerse ? Typeface.BOLD : Typeface.NORMAL);
        view.setBackgroundColor(isHighlighted(verse)
                ? context.getResources().getColor(R.color.verse_highlight) : Color.TRANSPARENT);

        checkBox.setVisibility(checkVisibility);
        // The state is set while no listener is attached; then a new listener for this row's verse
        // replaces the old one.
        checkBox.setChecked(checkedVerses.contains(verse));
        // The listener captures the final verse, so a recycled check box updates its current row's
        // verse, not the verse it showed before.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    checkedVerses.add(verse);
                } else {
                    checkedVerses.remove(verse);
                }
            }
        });
        return view;
    }

    private static int parseVerse(String number) {
        // Any exception, including one from a null number, gives -1.
        try {
            return Integer.parseInt(number);
        } catch (Exception e) {
            return -1;
        }
    }
}
