/*
 * Leaderboard screen that shows reading-time ranks from the rank service. onResume first shows any
 * cached ranks, then either submits the current reading time and fetches the list afterward,
 * logging in first if needed, or only fetches the list. A progress dialog appears only while a
 * request is running and nothing is cached. Results fill the RankAdapter with a header entry
 * followed by the ranks; a failure shows failedText only when the list is still empty. Tapping a
 * row opens a popup with that user's signature and location, or the local profile for the user's
 * own row.
 */
package talravia.god.father.bibleesv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import talravia.god.father.bibleesv.ui.list.rank.RankAdapter;
import talravia.god.father.bibleesv.ui.list.rank.RankRow;
import talravia.god.father.bibleesv.logic.network.ProfileCallbacks;
import talravia.god.father.bibleesv.logic.network.RankService;

import java.util.ArrayList;

public class RankActivity extends BaseActivity {
    /**
     * Shown by showRankFailure and hidden by showRankList and by each resume.
     */
    private TextView failedText;
    private TextView rankTotalText;
    /**
     * Stays null until showLoadingDialog runs and is set back to null in onDestroy;
     * showRankFailure uses this to decide whether to act.
     */
    private ProgressDialog loadingDialog;
    private ListView rankList;

    private void showProfilePopup(String sig, String country, String city) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_profile, null, false);

        TextView sigText = (TextView) popupView.findViewById(R.id.text_sig);
        sigText.setText(sig);

        TextView locText = (TextView) popupView.findViewById(R.id.text_country);
        locText.setText(country);

        TextView cityText = (TextView) popupView.findViewById(R.id.text_city);
        cityText.setText(city);

        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background together with outside touch lets a tap outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
    }

    private void showRankList(ArrayList<RankService.RankEntry> entries, int total) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (failedText != null) {
            failedText.setVisibility(View.GONE);
        }

        // The adapter is the one attached in setupRankList, so its rows are replaced in place.
        RankAdapter adapter = (RankAdapter) rankList.getAdapter();
        if (null == adapter) return;
        adapter.clear();

        // A header entry with rank 0 takes row 0, so three fetched entries become four rows.
        RankService.RankEntry headerEntry = new RankService.RankEntry();
        headerEntry.rank = 0;
        adapter.addEntry(headerEntry);

        int i = 0;
        int size = entries.size();
        while (i < size) {
            adapter.addEntry(entries.get(i));
            i = i + 1;
        }
        adapter.notifyDataSetChanged();
        showRankTotal(total);
    }

    private void showRankTotal(int total) {
        // A total of zero leaves the total text hidden.
        if (total == 0)
            return;
        if (rankTotalText == null) return;

        String label = String.format(getString(R.string.rank_total), total);
        rankTotalText.setText(label);
        rankTotalText.setVisibility(View.VISIBLE);
    }

    private void setupRankList() {
        rankList = (ListView) findViewById(R.id.listview_rank);

        ArrayList<RankRow> rows = new ArrayList<>();
        RankAdapter adapter = new RankAdapter(this, R.layout.row_rank, rows);
        rankList.setAdapter(adapter);

        AdapterView.OnItemClickListener handler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                RankRow row = (RankRow) adapterView.getItemAtPosition(position);
                // The user's own row is found by matching the stored user id, and it shows the
                // local profile instead of the server's copy.
                if (MyApp.instance.userId.equals(row.entry.userId)) {
                    showProfilePopup(MyApp.instance.profileStore.getSignature(), MyApp.instance.profileStore.getCountry(), MyApp.instance.profileStore.getCity());
                    return;
                }
                String resolvedSig = row.entry.signature;

                // A missing or empty signature, or the literal text "null", falls back to the
                // default signature string.
                if (row.entry == null || row.entry.signature == null || row.entry.signature.length() == 0
                        || row.entry.signature.equals("null")) {
                    resolvedSig = MyApp.instance.getString(R.string.default_sig);
                }

                showProfilePopup(resolvedSig, row.entry.country, row.entry.city);
            }
        };
        rankList.setOnItemClickListener(handler);
    }

    private void fetchRankForCurrentTime() {
        // The session's milliseconds become whole seconds, so 90500 ms is sent as 90.
        long elapsedSeconds = MyApp.instance.userSession.getElapsedMillis() / 1000L;
        RankService.SubmitListener submitListener = new RankService.SubmitListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (!isSuccess) {
                    showRankFailure();
                    return;
                }
                // The list is fetched only after the server accepts the time, so it is requested
                // after the new time is stored.
                loadRankList();
            }
        };
        MyApp.instance.remoteService.secondary.rank.submitTime(elapsedSeconds, submitListener);
    }

    private void fetchRankData() {
        // When the user is not logged in, login runs first and the time is submitted only after it
        // succeeds.
        if (!MyApp.instance.remoteService.secondary.auth.isLoggedIn()) {
            ProfileCallbacks.RankAuthListener authListener = new ProfileCallbacks.RankAuthListener() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (!isSuccess) {
                        showRankFailure();
                        return;
                    }
                    fetchRankForCurrentTime();
                }
            };
            MyApp.instance.remoteService.secondary.auth.authenticate(authListener);
        } else {
            fetchRankForCurrentTime();
        }
    }

    private void loadRankList() {
        RankService.RankListener listListener = new RankService.RankListener() {
            @Override
            public void onResult(ArrayList<RankService.RankEntry> entries) {
                if (entries == null) {
                    showRankFailure();
                    return;
                }
                // Callbacks arriving after destroy are dropped.
                if (isDestroyed()) return;
                int total = MyApp.instance.remoteService.secondary.rank.getTotal();
                showRankList(entries, total);
            }
        };
        MyApp.instance.remoteService.secondary.rank.fetchRanks(listListener);
    }

    private void showRankFailure() {
        // The dialog is dismissed, and the failure text is shown only if a dialog was created and
        // not cleared by onDestroy, and the adapter has no rows at all.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (loadingDialog == null)
            return;
        if (rankList == null)
            return;

        RankAdapter adapter = (RankAdapter) rankList.getAdapter();
        if (null == adapter)
            return;
        // After any successful showRankList the header row is present, so an earlier list stays on
        // screen and the failure text stays hidden.
        if (adapter.getCount() > 0)
            return;

        failedText.setVisibility(View.VISIBLE);
    }

    private void showLoadingDialog() {
        // Any earlier dialog is dismissed before a new one replaces it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        loadingDialog = new ProgressDialog(this);
        String title = MyApp.instance.getString(R.string.loading_title);
        loadingDialog.setTitle(title);
        String message = MyApp.instance.getString(R.string.loading_rank_msg);
        loadingDialog.setMessage(message);
        // A touch outside the dialog does not close it, so it stays until a result, a failure, the
        // home button or onDestroy dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a finished initialize the screen hands over to the splash screen; since finish
        // is called in onCreate, onResume does not run, so it can use the views found below.
        if (MyApp.instance == null || !MyApp.instance.isInitialized()) {
            Intent intent = new Intent(this, SplashScreenActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_rank);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        failedText = (TextView) findViewById(R.id.text_failed);
        rankTotalText = (TextView) findViewById(R.id.text_rank_total);

        setupRankList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // Set to null so that later callbacks calling showRankFailure return before touching the
        // views.
        loadingDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Both texts start hidden on each resume and are shown again only by fresh results or a
        // failure.
        failedText.setVisibility(View.GONE);
        rankTotalText.setVisibility(View.GONE);
        super.onResume();

        // Cached ranks appear at once while any new request is still running.
        ArrayList<RankService.RankEntry> cachedList = MyApp.instance.remoteService.secondary.rank.getCachedRanks();
        if (cachedList != null) {
            showRankList(cachedList, MyApp.instance.remoteService.secondary.rank.getTotal());
        }
        // A pending time submission takes precedence, because that path fetches the list after the
        // submission succeeds.
        if (MyApp.instance.remoteService.secondary.rank.shouldSubmit()) {
            fetchRankData();
        } else if (MyApp.instance.remoteService.secondary.rank.shouldFetch()) {
            loadRankList();
        }

        // Checked after the requests above have been started.
        boolean isLoading = MyApp.instance.remoteService.secondary.rank.isBusy()
                || MyApp.instance.remoteService.secondary.auth.isAuthenticating();
        // The dialog is skipped when cached ranks are already on screen.
        if (isLoading && cachedList == null) {
            showLoadingDialog();
        }
    }
}
