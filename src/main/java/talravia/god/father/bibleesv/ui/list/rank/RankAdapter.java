/*
 * Array adapter that wraps each RankService.RankEntry in a RankRow and draws it into the layout's
 * four text views. getView branches on rank. An entry with rank 0 gets the four heading strings.
 * Any other entry gets its rank, a display name, a reading time from formatTime and a place from
 * join.
 */
package talravia.god.father.bibleesv.ui.list.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.network.RankService;

import java.util.ArrayList;

/**
 * Rows of a rank list: rank, name (or the user id when there is none), reading time and place.
 * The entry with rank 0 shows the column headings.
 */
public class RankAdapter extends ArrayAdapter<RankRow> {
    private final int resource;

    public RankAdapter(Context context, int resource, ArrayList<RankRow> rows) {
        super(context, resource, rows);
        this.resource = resource;
    }

    public void addEntry(RankService.RankEntry entry) {
        add(new RankRow(entry));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView rankText = (TextView) view.findViewById(R.id.text_rank);
        TextView nameText = (TextView) view.findViewById(R.id.text_name);
        TextView timeText = (TextView) view.findViewById(R.id.text_time);
        TextView placeText = (TextView) view.findViewById(R.id.text_place);

        RankService.RankEntry entry = getItem(position).entry;
        if (entry.rank == 0) {
            rankText.setText(R.string.rank_head_rank);
            nameText.setText(R.string.rank_head_name);
            timeText.setText(R.string.rank_head_time);
            placeText.setText(R.string.rank_head_place);
            // The early return skips name, time and place formatting for the heading row.
            return view;
        }

        rankText.setText(Integer.toString(entry.rank));
        // A null or empty name falls back to the user id, so a name of "" shows the userId
        // instead.
        boolean noName = entry.name == null || entry.name.length() == 0;
        nameText.setText(noName ? entry.userId : entry.name);
        timeText.setText(formatTime(entry.time));
        placeText.setText(join(entry.country, entry.city));
        return view;
    }

    /**
     * Whole hours and minutes, e.g. 3725 seconds gives "1 h 2 min" with the app's unit texts.
     */
    private String formatTime(long seconds) {
        // Integer division drops leftover seconds; 59 seconds gives 0 hours and (59 % 3600) / 60 =
        // 0 minutes, and 7199 gives 1 hour 59 minutes.
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        return hours + " " + getContext().getString(R.string.hour) + " "
                + minutes + " " + getContext().getString(R.string.minute);
    }

    /**
     * A null country counts as empty, and a non-empty city follows a space only when there is a
     * country: (null, "B") gives "B", ("A", null) gives "A", and ("A", "B") gives "A B".
     */
    private static String join(String country, String city) {
        String place = country == null ? "" : country;
        if (city != null && city.length() > 0) {
            place = place.length() > 0 ? place + " " + city : city;
        }
        return place;
    }
}
