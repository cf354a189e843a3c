/*
 * Shows the ranking list. A progress dialog covers the load while the client logs in with the
 * secondary remote service if needed, then fetches the rank entries and fills the list, or shows a
 * failure text when nothing arrives. Tapping a row opens a popup with that user's signature,
 * country and city; for the user's own row these come from the local profile store. The
 * progressDialog field doubles as a liveness flag: onDestroy clears it, and the asynchronous
 * result handlers stop once it is null.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import talravia.god.father.bibleesv.logic.network.ProfileCallbacks;
import talravia.god.father.bibleesv.logic.network.RankService;
import talravia.god.father.bibleesv.ui.list.rank.RankAdapter;
import talravia.god.father.bibleesv.ui.list.rank.RankRow;

import java.util.ArrayList;

public class TopRankActivity extends BaseActivity {

    private ProgressDialog progressDialog;
    private TextView failedText;
    private ListView rankList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity already redirects and finishes in this case, but that does not end this
        // method, so this return keeps the layout and network calls from running.
        if (MyApp.instance == null || !MyApp.instance.isInitialized()) {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_top_rank);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        failedText = (TextView) findViewById(R.id.text_failed);
        failedText.setVisibility(View.GONE);

        initList();
        loadRank();
    }

    private void initList() {
        rankList = (ListView) findViewById(R.id.listview_rank);
        ArrayList<RankRow> listArray = new ArrayList<RankRow>();

        // Starts empty; populateRank later fills this same adapter when the ranks arrive.
        RankAdapter ca = new RankAdapter(this, R.layout.row_rank, listArray);
        rankList.setAdapter(ca);

        rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                RankRow cm = (RankRow) parent.getItemAtPosition(position);

                // The own entry shows the locally stored profile
                if (MyApp.instance.userId.equals(cm.entry.userId)) {
                    showProfilePopup(MyApp.instance.profileStore.getSignature(), MyApp.instance.profileStore.getCountry(), MyApp.instance.profileStore.getCity());
                } else {
                    String sig = cm.entry.signature;

                    // A missing signature, including the literal text null, is replaced by the
                    // default signature.
                    if (cm.entry.signature == null || cm.entry.signature.length() == 0 || cm.entry.signature.equals("null"))
                        sig = MyApp.instance.getString(R.string.default_sig);

                    showProfilePopup(sig, cm.entry.country, cm.entry.city);
                }
            }
        });
    }

    /**
     * Either path ends in populateRank or showEmptyState, and both dismiss the dialog shown here.
     */
    private void loadRank() {
        showLoading();

        if (MyApp.instance.remoteService.secondary.auth.isLoggedIn()) {
            fetchRank();
        } else {
            MyApp.instance.remoteService.secondary.auth.authenticate(new ProfileCallbacks.RankAuthListener() {
                @Override
                public void onResult(boolean isAuth) {
                    if (!isAuth) {
                        showEmptyState();
                    } else {
                        fetchRank();
                    }
                }
            });
        }
    }

    private void fetchRank() {
        MyApp.instance.remoteService.secondary.rank.fetchRanks(new RankService.RankListener() {
            @Override
            public void onResult(java.util.ArrayList<RankService.RankEntry> rankArray) {
                // A null list signals a failed fetch; an empty list is still populated and shows
                // just the header row.
                if (rankArray == null) {
                    showEmptyState();
                } else {
                    MyApp.instance.remoteService.secondary.rank.clear();
                    populateRank(rankArray);
                }
            }
        });
    }

    private void populateRank(ArrayList<RankService.RankEntry> rankArray) {
        if (progressDialog != null) progressDialog.dismiss();

        // The dialog is cleared once the activity is destroyed
        if (progressDialog == null)
            return;

        if (failedText != null)
            failedText.setVisibility(View.GONE);

        RankAdapter adapter = (RankAdapter) rankList.getAdapter();

        if (adapter == null)
            return;

        adapter.clear();

        // Row 0 is a header entry with rank 0, so three fetched entries give the adapter four
        // rows.
        RankService.RankEntry headerEntry = new RankService.RankEntry();
        headerEntry.rank = 0;
        adapter.addEntry(headerEntry);

        int len = rankArray.size();
        for (int i = 0; i < len; i++)
            adapter.addEntry(rankArray.get(i));

        adapter.notifyDataSetChanged();
    }

    private void showEmptyState() {
        if (progressDialog != null)
            progressDialog.dismiss();

        if (progressDialog == null)
            return;

        if (rankList == null)
            return;

        RankAdapter adapter = (RankAdapter) rankList.getAdapter();
        if (adapter == null)
            return;

        // The failure text only shows while the list is empty, so rows already shown are never
        // hidden behind it.
        if (adapter.getCount() > 0)
            return;

        failedText.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        // Any earlier dialog is dismissed first, so only one is ever on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(MyApp.instance.getString(R.string.loading_title));
        progressDialog.setMessage(MyApp.instance.getString(R.string.loading_rank_msg));
        // A stray tap outside cannot close it, though the back key still can.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void showProfilePopup(String sig, String country, String city) {

        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.popup_profile, null, false);

        ((TextView) popupView.findViewById(R.id.text_sig)).setText(sig);
        ((TextView) popupView.findViewById(R.id.text_country)).setText(country);
        ((TextView) popupView.findViewById(R.id.text_city)).setText(city);

        // The last argument makes the popup focusable, and together with the transparent
        // background and the outside-touchable flag it lets a tap outside or the back key close
        // it.
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Centred over the view with id root, which the layout must provide.
        popupWindow.showAtLocation((View) this.findViewById(R.id.root), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null)
            progressDialog.dismiss();
        // Clearing the field makes populateRank and showEmptyState ignore results that arrive
        // after the screen is gone.
        this.progressDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Dismissed before leaving, so the dialog window does not outlive the activity.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
