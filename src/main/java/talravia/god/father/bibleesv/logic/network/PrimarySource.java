/*
 * Sends GET requests to the app's server and turns the replies into JSON answers. buildUrl joins
 * the saved address, the path, the user id and the caller's name/value pairs. request hands that
 * URL to TextFetcher and passes the fetched text through parse. Callers therefore get either an
 * answer whose "ok" is true, or null.
 */
package talravia.god.father.bibleesv.logic.network;

import org.json.JSONObject;

import talravia.god.father.bibleesv.MyApp;

import java.net.URLEncoder;

/**
 * The way the services reach the app's server: one GET through TextFetcher to the server address
 * that UrlStore holds (ending in "/", e.g. http://host:port/) plus a path such as "rank", carrying
 * the user id. The answer is one JSON object whose "ok" tells success.
 */
public class PrimarySource {

    /**
     * Builds the request URL: saved address + path + "?user=..." and the given name/value pairs.
     * A null value leaves its pair out.
     */
    String buildUrl(String path, String... params) {
        StringBuilder url = new StringBuilder(UrlStore.getSavedUrl() + path);
        appendParam(url, "user", MyApp.instance.userId);
        // Reads the pairs two at a time, so a trailing name with no value is skipped: ("a", "1",
        // "b") adds only a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            appendParam(url, params[i], params[i + 1]);
        }
        return url.toString();
    }

    private static void appendParam(StringBuilder url, String name, String value) {
        if (value == null) {
            return;
        }
        try {
            // The first pair written opens the query with '?' and later pairs join with '&'. Each
            // value is form-encoded as UTF-8, so a space is sent as '+'.
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (Exception e) {
            MyApp.logError(e);
        }
    }

    /**
     * Sends one request off the main thread. The callback runs on the main thread with the
     * answer, or with null when the server can't be reached, answers an error or says not ok.
     */
    void request(String path, final AnswerCallback callback, String... params) {
        new TextFetcher().start(buildUrl(path, params), new TextFetcher.ResultCallback() {
            @Override
            public void onResult(String text) {
                callback.onAnswer(parse(text));
            }
        });
    }

    private static JSONObject parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject answer = new JSONObject(text);
            // A missing or false "ok" turns the answer into null, which callers handle the same
            // way as text that failed to parse.
            return answer.optBoolean("ok") ? answer : null;
        } catch (Exception e) {
            MyApp.logError(e);
            return null;
        }
    }

    interface AnswerCallback {
        void onAnswer(JSONObject answer);
    }
}
