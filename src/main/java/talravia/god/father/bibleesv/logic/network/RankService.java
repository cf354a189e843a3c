/*
 * Submits the user's reading time and reads rank lists from the server, using the Hub's
 * ThrottleTimer. submitTime marks the timer on success, and shouldSubmit and shouldFetch read it,
 * so callers check those before calling submitTime or fetchRanks. fetchRanks keeps the last good
 * list and its total. fetchAround returns a list without keeping it. pending counts the submits
 * and fetches still waiting, for isBusy.
 */
package talravia.god.father.bibleesv.logic.network;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Submits the reading time and reads the rank list from the app's server. A successful submit
 * marks the Hub's ThrottleTimer: for its interval no submit is due, and a fetch only while no
 * list is cached.
 */
public class RankService {

    private final Hub hub;
    /**
     * Null until the first successful fetchRanks, and again after clear; shouldFetch treats null
     * as due whatever the timer says.
     */
    private ArrayList<RankEntry> cachedRanks;
    private int total = 0;
    /**
     * Only submitTime and fetchRanks change this count, so isBusy does not see a waiting
     * fetchAround.
     */
    private int pending = 0;

    RankService(Hub hub) {
        this.hub = hub;
    }

    /**
     * Sends the reading time in whole seconds. The listener may be null.
     */
    public void submitTime(long seconds, final SubmitListener listener) {
        pending++;
        hub.primary.request("submit", new PrimarySource.AnswerCallback() {
            @Override
            public void onAnswer(JSONObject answer) {
                pending--;
                if (answer != null) {
                    // Only a success marks the timer, so after a failed submit shouldSubmit stays
                    // true and the next check may retry at once.
                    hub.throttle.mark();
                }
                if (listener != null) {
                    listener.onResult(answer != null);
                }
            }
        }, "time", Long.toString(seconds));
    }

    /**
     * Reads the rank list and the total of ranked users and keeps both. The listener gets the
     * list, or null on failure.
     */
    public void fetchRanks(final RankListener listener) {
        pending++;
        hub.primary.request("rank", new PrimarySource.AnswerCallback() {
            @Override
            public void onAnswer(JSONObject answer) {
                pending--;
                // A failed answer leaves the cached list and total as they were, and the listener
                // still gets null.
                ArrayList<RankEntry> entries = readList(answer);
                if (entries != null) {
                    cachedRanks = entries;
                    // This runs only when the list parsed, so answer is not null here; a missing
                    // "total" stores 0.
                    total = answer.optInt("total");
                }
                listener.onResult(entries);
            }
        });
    }

    /**
     * Reads the users the server knows in the given country and city. The listener gets the
     * list, or null on failure. Nothing is cached.
     */
    public void fetchAround(String country, String city, final RankListener listener) {
        hub.primary.request("around", new PrimarySource.AnswerCallback() {
            @Override
            public void onAnswer(JSONObject answer) {
                listener.onResult(readList(answer));
            }
        }, "country", country, "city", city);
    }

    private static ArrayList<RankEntry> readList(JSONObject answer) {
        if (answer == null) {
            return null;
        }
        // An answer that is ok but has no "list" array counts as a failure, like null; an empty
        // array gives an empty list instead.
        JSONArray list = answer.optJSONArray("list");
        if (list == null) {
            return null;
        }
        ArrayList<RankEntry> entries = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            // An element that is not an object becomes a blank entry (rank 0, null texts, time 0)
            // rather than being dropped, so list positions match the server's.
            entries.add(RankEntry.fromJson(list.optJSONObject(i)));
        }
        return entries;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The list of the last successful fetch, null before one or after clear.
     */
    public ArrayList<RankEntry> getCachedRanks() {
        return cachedRanks;
    }

    public boolean shouldSubmit() {
        return !hub.throttle.isWithinInterval();
    }

    public boolean shouldFetch() {
        // With a list cached and the timer inside its interval, neither a submit nor a fetch is
        // due. After clear, a fetch is due at once while a submit still waits out the interval.
        return cachedRanks == null || !hub.throttle.isWithinInterval();
    }

    /**
     * True while a submit or fetch is waiting for the server.
     */
    public boolean isBusy() {
        return pending > 0;
    }

    /**
     * Drops the cached list and total.
     */
    public void clear() {
        cachedRanks = null;
        total = 0;
    }

    public interface SubmitListener {
        void onResult(boolean isSuccess);
    }

    public interface RankListener {
        void onResult(ArrayList<RankEntry> entries);
    }

    /**
     * One user on the list. time is the reading time in seconds; rank 0 marks the header row.
     */
    public static class RankEntry {
        public int rank;
        public String userId;
        public String name;
        public String signature;
        public String country;
        public String city;
        public long time;

        static RankEntry fromJson(JSONObject item) {
            RankEntry entry = new RankEntry();
            if (item == null) {
                return entry;
            }
            entry.rank = item.optInt("rank");
            entry.userId = text(item, "user");
            entry.name = text(item, "name");
            entry.signature = text(item, "signature");
            entry.country = text(item, "country");
            entry.city = text(item, "city");
            entry.time = item.optLong("time");
            return entry;
        }

        private static String text(JSONObject item, String key) {
            // isNull is true both for a missing key and for JSON null, so either gives null rather
            // than the text "null".
            return item.isNull(key) ? null : item.optString(key);
        }
    }
}
