/*
 * Builds the "Me" tab: a set of buttons that each open another activity, plus counters for
 * bookmarks, highlights, history and total reading time. Counts are read from stores on MyApp and
 * written into TextViews found during onCreateView, and onResume repeats this so the numbers
 * follow changes made in the opened screens. Each click handler first checks that the weakly held
 * MainActivity still exists; most then log an analytics event through MyApp.logEvent before
 * starting their activity. onStop saves the activity's history recorder and stops the shared
 * reading-time session.
 */
package talravia.god.father.bibleesv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import talravia.god.father.bibleesv.AroundPeopleActivity;
import talravia.god.father.bibleesv.DonateActivity;
import talravia.god.father.bibleesv.DonateRemoveAdsActivity;
import talravia.god.father.bibleesv.HighlightsActivity;
import talravia.god.father.bibleesv.HistoryActivity;
import talravia.god.father.bibleesv.MainActivity;
import talravia.god.father.bibleesv.MarkListActivity;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.RankActivity;
import talravia.god.father.bibleesv.ReadingPlanEditorActivity;
import talravia.god.father.bibleesv.SplashScreenActivity;
import talravia.god.father.bibleesv.TopRankActivity;
import talravia.god.father.bibleesv.logic.ReadingTimeTracker;
import talravia.god.father.bibleesv.logic.bible.ReadingPlan;

import java.lang.ref.WeakReference;

public class MeFragment extends Fragment {
    public static String sectionName = "me";
    /**
     * Weak so the fragment does not keep the activity alive; click handlers re-check get() before
     * starting anything.
     */
    WeakReference<MainActivity> activityRef;
    private TextView tvBookmarks;
    private TextView tvHighlights;
    private TextView tvHistory;
    private TextView tvReadingTime;

    private Button btnRank;
    private Button btnTop20;
    private RadioButton rbBookmark;
    private RadioButton rbHighlight;
    private RadioButton rbHistory;
    private RadioButton rbReadingPlan;
    private RadioButton rbDonate;
    private RadioButton rbDonateRemoveAd;
    private RadioButton rbAroundPeople;

    private void updateBookmarkCount() {
        // The TextView is null when onCreateView returned before wiring, so the counter update is
        // skipped in that case.
        if (tvBookmarks == null) {
            return;
        }
        int count = MyApp.markStore.count();
        tvBookmarks.setText(Integer.toString(count));
    }

    private void updateHighlightCount() {
        if (tvHighlights == null) {
            return;
        }
        // The highlight counter is filled from the bookmark manager's count, not from markStore.
        int count = MyApp.instance.bookmarkManager.count();
        tvHighlights.setText(Integer.toString(count));
    }

    private void updateHistoryCount() {
        if (tvHistory == null) {
            return;
        }
        // The history counter is taken from settingsSync's count.
        int count = MyApp.instance.settingsSync.count();
        tvHistory.setText(Integer.toString(count));
    }

    @Override
    public void onResume() {
        try {
            // Reading time and counts are refreshed before super.onResume; any exception from
            // either is caught here and discarded.
            updateReadingTime();
            updateCounts();

            super.onResume();
        } catch (Exception ignored) {

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityRef = new WeakReference<>((MainActivity) this.getActivity());
        View layoutView = inflater.inflate(R.layout.fragment_content_me, container, false) ;
        // When the app is not initialised, the splash screen is started but the inflated layout is
        // still returned unwired, so all counter TextViews stay null and the update methods return
        // early.
        if (!MyApp.instance.isInitialized()) {
            startActivity(new Intent(getActivity(), SplashScreenActivity.class));
            return layoutView;
        }

        // Each setup call finds its own views and attaches a click handler; tvReadingTime is
        // looked up last, after the buttons are wired.
        setupBookmarkButton(layoutView);
        setupHighlightButton(layoutView);
        setupHistoryButton(layoutView);
        setupRankButton(layoutView);
        setupReadingPlanButton(layoutView);
        setupDonateButton(layoutView);
        setupDonateRemoveAdsButton(layoutView);
        setupAroundPeopleButton(layoutView);
        setupTop20Button(layoutView);
        tvReadingTime =   (TextView) layoutView.findViewById(R.id.textReadingTime);

        return layoutView;

    }

    void setupBookmarkButton(View layoutView) {
        rbBookmark = (RadioButton) layoutView.findViewById(R.id.rb_bookmark);
        tvBookmarks = (TextView) layoutView.findViewById(R.id.tvBookmarks);
        rbBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef.get() == null) {
                    return;
                }
                // The event is logged with MyApp's shared event label before the bookmark list
                // opens.
                MyApp.logEvent("Me", "Bookmarks", MyApp.eventLabel);
                Intent intent = new Intent(activityRef.get(), MarkListActivity.class);
                activityRef.get().startActivity(intent);
            }
        });



    }

    @Override
    public void onStop() {
        // Both null checks are needed because onStop can run after the activity reference has been
        // cleared or before it was set.
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().historyRecorder.save();
            MyApp.instance.userSession.stop();
        }
        super.onStop();
    }


    void setupHighlightButton(View layoutView) {
        rbHighlight = (RadioButton) layoutView.findViewById(R.id.rb_highlight);
        tvHighlights = (TextView) layoutView.findViewById(R.id.tvHighlights);
        rbHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef.get() == null) {
                    return;
                }
                MyApp.logEvent("Me", "Highlight", MyApp.eventLabel);
                Intent intent = new Intent(activityRef.get(), HighlightsActivity.class);
                activityRef.get().startActivity(intent);
            }
        });
    }

    void setupHistoryButton(View layoutView) {
        rbHistory = (RadioButton) layoutView.findViewById(R.id.rb_history);
        tvHistory = (TextView) layoutView.findViewById(R.id.tvHistory);
        rbHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef.get() == null) {
                    return;
                }
                MyApp.logEvent("Me", "History", MyApp.eventLabel);
                Intent intent = new Intent(activityRef.get(), HistoryActivity.class);
                activityRef.get().startActivity(intent);
            }
        });
    }

    void setupRankButton(View layoutView) {
        btnRank = (Button) layoutView.findViewById(R.id.btnRank);
        btnRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef.get() == null) {
                    return;
                }
                // Ranking opens only once the session's threshold is met; otherwise the user sees
                // the session's explanation message.
                boolean canBeRanked = MyApp.instance.userSession.isThresholdReached();
                if (!canBeRanked) {
                    String msg = MyApp.instance.userSession.getRankMessage();
                    Toast.makeText(activityRef.get(), msg, Toast.LENGTH_SHORT).show();
                    // The elapsed stopwatch time is attached to the log entry so the event records
                    // how far short the session was.
                    MyApp.logEvent("Rank", "cannot be ranked", "Time:" + MyApp.instance.userSession.stopwatch.getElapsed());
                    return;
                }
                MyApp.logEvent("Rank", "Open", MyApp.eventLabel);
                Intent intent = new Intent(activityRef.get(), RankActivity.class);
                activityRef.get().startActivity(intent);
            }
        });
    }

    public void updateReadingTime() {
        if (tvReadingTime == null) {
            return;
        }
        // The session tracker is created on demand if the application has none yet, so the elapsed
        // text can always be read here.
        if (MyApp.instance.userSession == null) {
            MyApp.instance.userSession = new ReadingTimeTracker();
        }
        String value = MyApp.instance.userSession.getElapsedText();
        tvReadingTime.setText(value);
    }

    void setupReadingPlanButton(View layoutView) {
        rbReadingPlan = (RadioButton) layoutView.findViewById(R.id.rb_reading_plan);

        rbReadingPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef.get() == null) {
                    return;
                }
                // A plan that has started but not finished resumes reading: the static
                // ReadingPlan.enabled flag is switched on and the Bible view opens; any other
                // state opens the plan editor.
                if (MyApp.instance.verseIndex.isStarted() && !MyApp.instance.verseIndex.isFinished()) {
                    ReadingPlan.enabled = true;
                    Intent intent = new Intent(activityRef.get(), MainActivity.class);
                    intent.putExtra("bible", true);
                    activityRef.get().startActivity(intent);
                    return;
                }
                Intent intent = new Intent(activityRef.get(), ReadingPlanEditorActivity.class);
                activityRef.get().startActivity(intent);
            }
        });
    }

    /**
     * Refreshes all three counters; each one independently skips itself if its TextView is
     * missing.
     */
    public void updateCounts() {
        updateBookmarkCount();
        updateHighlightCount();
        updateHistoryCount();
    }

    void setupDonateButton(View layoutView) {

        rbDonate = (RadioButton) layoutView.findViewById(R.id.rbDonate);
        rbDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef.get() == null) {
                    return;
                }
                // No analytics event is logged for this button, unlike most of the others.
                Intent intent = new Intent(activityRef.get(), DonateActivity.class);
                activityRef.get().startActivity(intent);
            }
        });
    }

    void setupDonateRemoveAdsButton(View layoutView) {

        rbDonateRemoveAd = (RadioButton) layoutView.findViewById(R.id.rbDonateRemoveAD);
        rbDonateRemoveAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef.get() == null) {
                    return;
                }
                Intent intent = new Intent(activityRef.get(), DonateRemoveAdsActivity.class);
                activityRef.get().startActivity(intent);
            }
        });
    }

    void setupAroundPeopleButton(View layoutView) {
        rbAroundPeople = (RadioButton) layoutView.findViewById(R.id.rb_around_pp);
        rbAroundPeople.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This event is logged before the activity check, so it is recorded even when the
                // activity is gone and nothing opens.
                MyApp.logEvent("AroundPeople", "open", MyApp.eventLabel);
                if (activityRef.get() == null) {
                    return;
                }
                Intent intent = new Intent(activityRef.get(), AroundPeopleActivity.class);
                activityRef.get().startActivity(intent);
            }
        });
    }

    void setupTop20Button(View layoutView) {
        btnTop20 = (Button) layoutView.findViewById(R.id.btnTop20);
        btnTop20.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activityRef.get() == null) {
                    return;
                }
                // Logged under the "Rank" category, the same category as the rank button, with
                // action "Top20".
                MyApp.logEvent("Rank", "Top20", MyApp.eventLabel);
                Intent intent = new Intent(activityRef.get(), TopRankActivity.class);
                activityRef.get().startActivity(intent);
            }
        });
    }

}
