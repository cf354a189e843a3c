/*
 * Robolectric tests of the network jobs against a local rank server that the tests also call
 * directly over HTTP. Reading time and profile values are written to SharedPreferences before
 * Launcher.start, so the app's startup login, location upload and time submission run from them.
 * The tests then poll the SecondarySource busy and login flags and compare the server's JSON
 * answers with the rank, top and around lists. Fresh random ids keep each test's users and cities
 * apart from server state left by other tests. Throttle resets and UrlStore changes steer when the
 * app fetches again and where it sends requests.
 */
package talravia.god.father.bibleesv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import talravia.god.father.bibleesv.logic.network.SecondarySource;
import talravia.god.father.bibleesv.logic.network.UrlStore;
import talravia.god.father.bibleesv.ui.list.rank.RankRow;

/** The network jobs run from the app's start against the rank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankFlowTest {
    /**
     * The user id under which the app appears on the server. Row ids and account queries are
     * compared against it.
     */
    static final String ME = "device-1";

    @Test
    public void startLogsInThenUploadsPendingLocationAndSubmitsTime() throws Exception {
        // A random city and time, so the values read back can only come from this run.
        String city = uid();
        long secs = 600 + System.nanoTime() % 100000;
        // Elapsed time is stored in milliseconds with 999 extra. A secs of 700 is written as
        // "700999", and the server must receive 700, so the app rounds down to whole seconds. secs
        // is always at least 600.
        prefs("reading_time", "elapsed", secs * 1000 + 999 + "");
        prefs("profile", "country", "CA", "city", city, "location_pending", "true");
        Launcher.start();
        // Waits for both jobs: the pending location uploaded and no rank submission still running.
        Launcher.waitFor(() -> !MyApp.instance.profileStore.needsUpload() && !net().rank.isBusy());
        JSONObject me = call("account", ME).getJSONObject("account");
        assertEquals(city, me.getString("city"));
        assertEquals(secs, me.getLong("time"));
        // Submitting the whole total again must not add it twice.
        net().rank.submitTime(secs, null);
        Launcher.waitFor(() -> !net().rank.isBusy());
        assertEquals(secs, call("account", ME).getJSONObject("account").getLong("time"));
    }

    @Test
    public void belowThresholdLoginUploadsAndSubmitsNothing() throws Exception {
        // 599000 ms is 599 seconds, under the 600 the other tests stay at or above.
        prefs("reading_time", "elapsed", "599000");
        prefs("profile", "country", "CA", "city", uid(), "location_pending", "true");
        Launcher.start();
        // The login finishes, yet no submission starts and the location stays pending.
        Launcher.waitFor(() -> net().auth.isLoggedIn() && net().account.record != null);
        assertFalse(net().rank.isBusy());
        assertTrue(MyApp.instance.profileStore.needsUpload());
    }

    @Test
    public void rankScreenLogsInSubmitsAndRanksUsersWithTotalAndPopup() throws Exception {
        // Starts the servers only to learn the port, then stops the server so the startup login
        // fails. The finally block restarts it on the same port even if the start throws.
        Launcher.servers();
        int port = Launcher.server.getPort();
        Launcher.server.stop();
        MainActivity main;
        try {
            prefs("reading_time", "elapsed", "700000");
            prefs("profile", "signature", "mine", "country", "NZ", "city", "Nelson");
            main = Launcher.start().get();
            Launcher.waitFor(() -> !net().auth.isAuthenticating());
        } finally {
            Launcher.server.start(port);
        }
        assertFalse(net().auth.isLoggedIn());
        // a reads far longer than this device's 700 seconds and so ranks above it; b with 1 second
        // ranks below it.
        String a = known(10000000, "sa"), b = known(1, null);
        RankActivity rank = open(main, R.id.btnRank, RankActivity.class).get();
        ListView list = rank.findViewById(R.id.listview_rank);
        // More than one item, because position 0 is a header row holding rank 0.
        Launcher.waitFor(() -> list.getCount() > 1);
        assertTrue(net().auth.isLoggedIn());
        // Opening the rank screen logged in and submitted the elapsed time in whole seconds.
        assertEquals(MyApp.instance.userSession.getElapsedMillis() / 1000,
                call("account", ME).getJSONObject("account").getLong("time"));
        List<String> ids = rows(list);
        assertTrue(ids.indexOf(a) < ids.indexOf(ME) && ids.indexOf(ME) < ids.indexOf(b) && ids.indexOf(a) >= 0);
        String total = "" + call("rank", ME).getInt("total");
        assertTrue(((TextView) rank.findViewById(R.id.text_rank_total)).getText().toString().contains(total));
        // Row positions are one past their index in ids, because rows() skips the header at
        // position 0.
        assertEquals("mine", tap(list, ids.indexOf(ME) + 1));
        assertEquals("sa", tap(list, ids.indexOf(a) + 1));
        // A user who never set a signature shows the default_sig string.
        assertEquals(rank.getString(R.string.default_sig), tap(list, ids.indexOf(b) + 1));
        // Opened again within the throttle interval: the cached list shows at once.
        ListView again = open(main, R.id.btnRank, RankActivity.class).get().findViewById(R.id.listview_rank);
        assertEquals(ids, rows(again));
        // Past the interval, with a newcomer: the cached list shows first, then the fresh one.
        String c = known(20000000, null);
        // Resetting the throttle makes the next open count as past the interval.
        MyApp.instance.remoteService.throttle.reset();
        ListView later = open(main, R.id.btnRank, RankActivity.class).get().findViewById(R.id.listview_rank);
        assertEquals(ids, rows(later));
        // Waits until the fresh list has more rows than the cached one plus its header.
        Launcher.waitFor(() -> later.getCount() > ids.size() + 1);
        assertTrue(rows(later).contains(c));
    }

    @Test
    public void rankFailureShowsFailedTextOnlyWhileListIsEmpty() throws Exception {
        prefs("reading_time", "elapsed", "700000");
        MainActivity main = Launcher.start().get();
        Launcher.waitFor(() -> net().auth.isLoggedIn() && !net().rank.isBusy());
        String url = UrlStore.getSavedUrl();
        UrlStore.saveUrl(url + "x/"); // the server answers 404
        RankActivity failed = open(main, R.id.btnRank, RankActivity.class).get();
        Launcher.waitFor(() -> !net().rank.isBusy());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.text_failed).getVisibility());
        // A failed fetch with nothing cached leaves the list empty and shows the failed text.
        assertEquals(0, ((ListView) failed.findViewById(R.id.listview_rank)).getCount());
        UrlStore.saveUrl(url);
        ActivityController<RankActivity> ok = open(main, R.id.btnRank, RankActivity.class);
        ListView list = ok.get().findViewById(R.id.listview_rank);
        Launcher.waitFor(() -> list.getCount() > 1);
        assertEquals(View.GONE, ok.get().findViewById(R.id.text_failed).getVisibility());
        // Three minutes later with the server down: the cached list stays, no failed text.
        UrlStore.saveUrl("http://127.0.0.1:" + closedPort() + "/");
        MyApp.instance.remoteService.throttle.reset();
        // Resuming starts a fetch at once, which the busy flag shows before any idling.
        ok.pause().resume();
        assertTrue(net().rank.isBusy());
        Launcher.waitFor(() -> !net().rank.isBusy());
        assertEquals(View.GONE, ok.get().findViewById(R.id.text_failed).getVisibility());
        // The failure keeps the cached rows and leaves the failed text hidden.
        assertTrue(list.getCount() > 1);
    }

    @Test
    public void topListShowsServerOrderAndFailureWhileEmpty() throws Exception {
        MainActivity main = Launcher.start().get();
        // Makes sure the server has another ranked user, so the list cannot be empty.
        known(5000000, null);
        String url = UrlStore.getSavedUrl();
        UrlStore.saveUrl(url + "x/");
        TopRankActivity failed = open(main, R.id.btnTop20, TopRankActivity.class).get();
        Launcher.waitFor(() -> failed.findViewById(R.id.text_failed).getVisibility() == View.VISIBLE);
        UrlStore.saveUrl(url);
        ListView list = open(main, R.id.btnTop20, TopRankActivity.class).get().findViewById(R.id.listview_rank);
        Launcher.waitFor(() -> list.getCount() > 1);
        JSONArray server = call("rank", ME).getJSONArray("list");
        List<String> ids = rows(list);
        // The top list must match the server's "list" one to one, in the same order.
        assertEquals(server.length(), ids.size());
        for (int i = 0; i < ids.size(); i++)
            assertEquals(server.getJSONObject(i).getString("user"), ids.get(i));
    }

    @Test
    public void aroundPeopleListsOwnCountryAndCity() throws Exception {
        String country = uid(), city = uid();
        prefs("reading_time", "elapsed", "700000");
        prefs("profile", "country", country, "city", city, "location_pending", "true");
        MainActivity main = Launcher.start().get();
        String near = known(1, null), far = known(2, null);
        // near shares this device's country and city; far shares only the country.
        call("profile", near, "country", country, "city", city);
        call("profile", far, "country", country, "city", "other");
        Launcher.waitFor(() -> !MyApp.instance.profileStore.needsUpload() && !net().rank.isBusy());
        ListView list = open(main, R.id.rb_around_pp, AroundPeopleActivity.class).get().findViewById(R.id.listview_around);
        Launcher.waitFor(() -> list.getCount() > 1);
        // Only this device and near, with this device first because 700 seconds ranks above 1.
        assertEquals(List.of(ME, near), rows(list));
    }

    @Test
    public void settingNameAndSignatureStoresOnServerProfileAndSettings() throws Exception {
        MainActivity main = Launcher.start().get();
        main.findViewById(R.id.rb_setting).performClick();
        Launcher.idle();
        String name = "n" + System.nanoTime() % 100000, sig = "s" + uid();
        assertTrue(setValue(main, R.id.layout_name, name));
        assertTrue(setValue(main, R.id.layout_signature, sig));
        JSONObject me = call("account", ME).getJSONObject("account");
        assertEquals(name, me.getString("name"));
        assertEquals(sig, me.getString("signature"));
        assertEquals(name, MyApp.instance.profileStore.getNickName());
        assertEquals(sig, MyApp.instance.profileStore.getSignature());
        assertEquals(name, ((TextView) main.findViewById(R.id.text_my_name)).getText().toString());
        assertEquals(sig, ((TextView) main.findViewById(R.id.text_signature)).getText().toString());
        // A refused value keeps the editor open for a correction.
        assertFalse(setValue(main, R.id.layout_name, ""));
        assertEquals(main.getString(R.string.empty_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(name, MyApp.instance.profileStore.getNickName());
    }

    /** Opens the editor from a settings row and confirms the value; once it closes, hands the result back. */
    private static boolean setValue(MainActivity main, int row, String value) {
        main.findViewById(row).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        ValueSettingActivity editor = Robolectric.buildActivity(ValueSettingActivity.class, sent.intent).setup().get();
        ((EditText) editor.findViewById(R.id.edit_value)).setText(value);
        // A new toast is taken as the sign that confirming has finished. The count is read before
        // the click so an older toast does not count.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        Launcher.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The editor still open means the value was refused; the result is then not passed back.
        if (!editor.isFinishing())
            return false;
        // Hands the editor's result to MainActivity as its onActivityResult, which updates the
        // settings tab.
        shadowOf(main).receiveResult(sent.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Launcher.idle();
        return true;
    }

    /** Clicks a button of the me tab and starts the screen it asks for. */
    private static <T extends Activity> ActivityController<T> open(MainActivity main, int button, Class<T> cls) {
        main.findViewById(R.id.rb_me).performClick();
        Launcher.idle();
        main.findViewById(button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails early if the button started a different screen than the caller expects.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    private static List<String> rows(ListView list) {
        List<String> ids = new ArrayList<>();
        // Skips position 0, the header, and checks that ranks rise strictly from row to row,
        // starting above 0.
        for (int i = 1, last = 0; i < list.getCount(); i++) {
            RankRow row = (RankRow) list.getItemAtPosition(i);
            assertTrue(row.entry.rank > last);
            last = row.entry.rank;
            ids.add(row.entry.userId);
        }
        assertEquals(0, ((RankRow) list.getItemAtPosition(0)).entry.rank);
        return ids;
    }

    /** Taps a row and returns the signature in the popup it opens. */
    private static String tap(ListView list, int position) {
        // Builds the row's view and clicks it, which opens the popup read from the application's
        // latest popup window.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((TextView) popup.findViewById(R.id.text_sig)).getText().toString();
    }

    private static SecondarySource net() {
        return MyApp.instance.remoteService.secondary;
    }

    private static String uid() {
        return "u" + System.nanoTime();
    }

    /** Makes another user known to the server with a reading time and a signature. */
    private static String known(long seconds, String sig) throws Exception {
        String id = uid();
        call("login", id);
        call("submit", id, "time", "" + seconds);
        if (sig != null)
            call("profile", id, "signature", sig);
        return id;
    }

    private static JSONObject call(String path, String user, String... params) throws Exception {
        // Builds the query from key-value pairs, with only the values URL-encoded. For example,
        // call("submit", id, "time", "5") requests "/submit?user=<id>&time=5".
        StringBuilder url = new StringBuilder("http://127.0.0.1:" + Launcher.server.getPort() + "/" + path + "?user=" + user);
        for (int i = 0; i < params.length; i += 2)
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    private static void prefs(String file, String... kv) {
        // Every value is stored as a string. commit writes synchronously, so the values are in
        // place before the app starts and reads them.
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).edit();
        for (int i = 0; i < kv.length; i += 2)
            e.putString(kv[i], kv[i + 1]);
        e.commit();
    }

    private static int closedPort() throws Exception {
        // Port 0 lets the system pick a free port, and the socket is closed on return, so nothing
        // is left listening there.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
