/*
 * Fetches the user's own record from the server's "account" path and keeps it in record; the
 * listener, if any, learns only success or failure.
 */
package talravia.god.father.bibleesv.logic.network;

import org.json.JSONObject;

/**
 * Reads the user's own record (name, signature, place, reading time) from the app's server.
 */
public class AccountService {

    private final Hub hub;

    /**
     * The record of the last successful refresh, null before.
     */
    public RankService.RankEntry record;

    AccountService(Hub hub) {
        this.hub = hub;
    }

    public void refresh(final AccountListener listener) {
        hub.primary.request("account", new PrimarySource.AnswerCallback() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (answer != null) {
                    // On failure record keeps its earlier value. A missing "account" object still
                    // replaces it with a blank entry, because fromJson returns an empty RankEntry
                    // for null.
                    record = RankService.RankEntry.fromJson(answer.optJSONObject("account"));
                }
                if (listener != null) {
                    listener.onResult(answer != null);
                }
            }
        });
    }

    public interface AccountListener {
        void onResult(boolean isSuccess);
    }
}
