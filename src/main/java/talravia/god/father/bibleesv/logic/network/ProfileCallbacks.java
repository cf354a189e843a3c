/*
 * Sends a "login" request and records whether the server accepted it. pending goes up before each
 * send and down in its callback. isAuthenticating therefore stays true until every overlapping
 * attempt has answered.
 */
package talravia.god.father.bibleesv.logic.network;

import org.json.JSONObject;

/**
 * Logs the user in on the app's server. The user is known there by MyApp.instance.userId.
 */
public class ProfileCallbacks {

    private final Hub hub;
    private boolean loggedIn = false;
    private int pending = 0;

    ProfileCallbacks(Hub hub) {
        this.hub = hub;
    }

    /**
     * The listener, if any, gets true once the server has accepted the user.
     */
    public void authenticate(final RankAuthListener listener) {
        pending++;
        hub.primary.request("login", new PrimarySource.AnswerCallback() {
            @Override
            public void onAnswer(JSONObject answer) {
                pending--;
                // loggedIn follows the most recent answer, so a failed later attempt clears an
                // earlier success.
                loggedIn = answer != null;
                if (listener != null) {
                    listener.onResult(loggedIn);
                }
            }
        });
    }

    public boolean isAuthenticating() {
        return pending > 0;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public interface RankAuthListener {
        void onResult(boolean isSuccess);
    }
}
