/*
 * Writes the user's profile fields to the server's "profile" path. Each setter passes its
 * name/value pairs to send, which makes one request and reports success to the listener. send
 * calls the listener without a null check, so callers must supply one.
 */
package talravia.god.father.bibleesv.logic.network;

import org.json.JSONObject;

/**
 * Stores the user's name, signature and place on the app's server.
 */
public class ProfileService {

    private final Hub hub;

    ProfileService(Hub hub) {
        this.hub = hub;
    }

    public void updateLocation(String country, String city, ProfileListener listener) {
        // PrimarySource leaves out a pair whose value is null, so passing only a city sends no
        // country.
        send(listener, "country", country, "city", city);
    }

    public void setName(String name, ProfileListener listener) {
        send(listener, "name", name);
    }

    public void setSignature(String signature, ProfileListener listener) {
        send(listener, "signature", signature);
    }

    private void send(final ProfileListener listener, String... params) {
        hub.primary.request("profile", new PrimarySource.AnswerCallback() {
            @Override
            public void onAnswer(JSONObject answer) {
                listener.onResult(answer != null);
            }
        }, params);
    }

    public interface ProfileListener {
        void onResult(boolean isSuccess);
    }
}
