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

import talravia.god.father.bibleesv.logic.network.ProfileCallbacks;
import talravia.god.father.bibleesv.logic.network.RankService;
import talravia.god.father.bibleesv.ui.list.rank.RankAdapter;
import talravia.god.father.bibleesv.ui.list.rank.RankRow;

import java.util.ArrayList;

/**
 * Lists the people the server knows in the user's own country and city, with the rank screens'
 * rows and profile popup. Logs in first when needed.
 */
public class AroundPeopleActivity extends BaseActivity {

    private ProgressDialog progressDialog;
    private TextView failedText;
    private TextView emptyText;
    private ListView peopleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApp.instance == null || !MyApp.instance.isInitialized()) {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_around_people);
        setTitle(R.string.title_around_people);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        failedText = (TextView) findViewById(R.id.text_around_failed);
        emptyText = (TextView) findViewById(R.id.text_around_empty);

        initList();
        loadPeople();
    }

    private void initList() {
        peopleList = (ListView) findViewById(R.id.listview_around);
        peopleList.setAdapter(new RankAdapter(this, R.layout.row_rank, new ArrayList<RankRow>()));

        peopleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                RankRow row = (RankRow) parent.getItemAtPosition(position);
                // The user's own row shows the local profile.
                if (MyApp.instance.userId.equals(row.entry.userId)) {
                    showProfilePopup(MyApp.instance.profileStore.getSignature(), MyApp.instance.profileStore.getCountry(), MyApp.instance.profileStore.getCity());
                    return;
                }
                String sig = row.entry.signature;
                if (sig == null || sig.length() == 0 || sig.equals("null")) {
                    sig = getString(R.string.default_sig);
                }
                showProfilePopup(sig, row.entry.country, row.entry.city);
            }
        });
    }

    private void loadPeople() {
        showLoading();

        if (MyApp.instance.remoteService.secondary.auth.isLoggedIn()) {
            fetchPeople();
            return;
        }
        MyApp.instance.remoteService.secondary.auth.authenticate(new ProfileCallbacks.RankAuthListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (!isSuccess) {
                    showFailure();
                    return;
                }
                fetchPeople();
            }
        });
    }

    private void fetchPeople() {
        String country = MyApp.instance.profileStore.getCountry();
        String city = MyApp.instance.profileStore.getCity();
        MyApp.instance.remoteService.secondary.rank.fetchAround(country, city, new RankService.RankListener() {
            @Override
            public void onResult(ArrayList<RankService.RankEntry> entries) {
                if (entries == null) {
                    showFailure();
                    return;
                }
                showPeople(entries);
            }
        });
    }

    private void showPeople(ArrayList<RankService.RankEntry> entries) {
        if (progressDialog != null) progressDialog.dismiss();
        // Null once the activity is destroyed: late results are dropped.
        if (progressDialog == null) return;

        failedText.setVisibility(View.GONE);
        emptyText.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);

        RankAdapter adapter = (RankAdapter) peopleList.getAdapter();
        adapter.clear();
        RankService.RankEntry header = new RankService.RankEntry();
        header.rank = 0;
        adapter.addEntry(header);
        for (RankService.RankEntry entry : entries) {
            adapter.addEntry(entry);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The failure text shows only while the list is empty.
     */
    private void showFailure() {
        if (progressDialog != null) progressDialog.dismiss();
        if (progressDialog == null) return;

        if (peopleList.getAdapter().getCount() > 0) return;
        failedText.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.loading_title));
        progressDialog.setMessage(getString(R.string.loading_rank_msg));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void showProfilePopup(String sig, String country, String city) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_profile, null, false);
        ((TextView) popupView.findViewById(R.id.text_sig)).setText(sig);
        ((TextView) popupView.findViewById(R.id.text_country)).setText(country);
        ((TextView) popupView.findViewById(R.id.text_city)).setText(city);

        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
