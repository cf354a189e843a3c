package talravia.god.father.bibleesv.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talravia.god.father.bibleesv.MainActivity;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.ReadingPlanEditorActivity;
import talravia.god.father.bibleesv.ui.adapter.readingplan.ReadingPlanChapterAdapter;
import talravia.god.father.bibleesv.pager.PageChangeListener;
import talravia.god.father.bibleesv.logic.VerseFormatter;
import talravia.god.father.bibleesv.logic.bible.ReadingPlan;

/**
 * Displays the current day of the reading plan and the chapters of that day,
 * with buttons to edit or quit the plan.
 */
public class ReadingPlanHeaderView extends RelativeLayout {
    private TextView currentDayText;
    private Button editButton;
    private Button exitButton;
    private RecyclerView chapterList;
    private ReadingPlanChapterAdapter chapterAdapter;
    private ChapterUpdateReceiver chapterUpdateReceiver;

    /**
     * Inflates the layout and initializes the layout elements.
     */
    public ReadingPlanHeaderView(final Context context) {
        super(context);
        initView(context);
    }

    public ReadingPlanHeaderView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReadingPlanHeaderView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Replaces the adapter but carries over the day selected in the previous one, so a plan update
     * keeps the reader's place. The context must implement PageChangeListener.ReadingPlanHost or
     * the cast fails.
     */
    private void rebuildChapterAdapter() {
        if (chapterList == null) {
            return;
        }

        int currentDay = -1; // -1 when there was no previous adapter
        if (chapterAdapter != null) {
            currentDay = chapterAdapter.getCurrentDay();
        }

        chapterAdapter = new ReadingPlanChapterAdapter(
                (PageChangeListener.ReadingPlanHost) getContext());
        chapterList.setAdapter(chapterAdapter);
        if (currentDay != -1) {
            chapterAdapter.setCurrentDay(currentDay);
        }
    }

    private void initView(final Context context) {
        inflate(getContext(), R.layout.view_reading_plan_header, this);

        // One instance per view, so the receiver registered on attach is the same one unregistered
        // on detach.
        chapterUpdateReceiver = new ChapterUpdateReceiver();

        currentDayText = (TextView) findViewById(R.id.tvCurrentDay);

        editButton = (Button) findViewById(R.id.btEdit);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent editIntent = new Intent(context, ReadingPlanEditorActivity.class);
                context.startActivity(editIntent);
            }
        });

        exitButton = (Button) findViewById(R.id.btExit);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                quitReadingPlan();
            }
        });

        // Must be looked up before setupChapterLayout, which sets its layout manager.
        chapterList = (RecyclerView) findViewById(R.id.rvChapters);

        setupChapterLayout();
    }

    private void setupChapterLayout() {
        LinearLayoutManager
                          layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        chapterList.setLayoutManager(layoutManager);
    }

    private void refreshCurrentDay(Context context) {
        if (!MyApp.instance.verseIndex.isStarted()) {
            quitReadingPlan(); // Close down the plan if there is none.
            return;
        }

        String dayText = ReadingPlan.formatDay();

        currentDayText.setText(dayText);
    }

    /**
     * The context must be a MainActivity. The plan is disabled and this view hidden before the
     * plan is cleared.
     */
    public void quitReadingPlan() {
        ReadingPlan.enabled = false;

        // Hide this view
        // Read from MyApp.currentBook and currentChapter before the plan is cleared and the Bible
        // view refreshed, so goToPosition returns the reader to it.
        int position = VerseFormatter.pageIndex(MyApp.currentBook, MyApp.currentChapter);
        setVisibility(View.GONE);

        if (((MainActivity) getContext()).getSupportActionBar() != null) {
            ((MainActivity) getContext()).getSupportActionBar().show();
        }

        // Set the current day to a default 0 value
        if (chapterAdapter != null) {
            chapterAdapter.setCurrentDay(0);
        }

        // Clear the plan
        MyApp.instance.verseIndex.clear();

        // Return to the saved book and chapter
        ((MainActivity) getContext()).bibleFragment.rebuildPages(true);
        ((MainActivity) getContext()).bibleFragment.selectPage(
                position);

        Toast.makeText(getContext(), R.string.quit_reading_plan_alert, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the day, then scrolls one item past it in the direction of travel. Example: moving from
     * day 3 to 5 targets 6, from 5 to 3 targets 2. The step back stops at 0, the step forward
     * applies only while day + 1 is below chapterAdapter.getItemCount(), and an unchanged day gets no step.
     */
    public void scrollToDay(int day) {
        if (chapterAdapter == null) {
            return;
        }

        int oldDay = chapterAdapter.getCurrentDay();
        chapterAdapter.setCurrentDay(day);

        // The day is already stored on the adapter even when there is no list to scroll.
        if (chapterList == null) return;


        // Hint at the direction of scroll
        if (day > oldDay) {
            // Scroll forward
            if (day + 1 < chapterAdapter.getItemCount()) day++;
        } else if (day < oldDay) {
            if (day > 0) day--;
        }

        chapterList.scrollToPosition(day);
    }

    /**
     * Order: ReadingPlan is reset, the day text refreshed (which quits if no plan remains), then
     * the adapter rebuilt with the previous day carried over.
     */
    public void onReadingPlanUpdated(Context context) {
        ReadingPlan.reset();
        refreshCurrentDay(context);

        rebuildChapterAdapter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Without MyApp.instance no receiver is registered.
        if (MyApp.instance == null) return;

        String intentName = MyApp.instance.getString(R.string.reading_chapter_updated);
        LocalBroadcastManager.getInstance(MyApp.instance).registerReceiver(chapterUpdateReceiver,
                                                                        new IntentFilter(
                                                                                intentName));

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration on attach so the receiver does not outlive the window.
        LocalBroadcastManager.getInstance(MyApp.instance).unregisterReceiver(chapterUpdateReceiver);
    }

    private class ChapterUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (chapterList == null) return;
            // The list has no adapter until rebuildChapterAdapter runs, so earlier broadcasts are
            // ignored.
            if (chapterList.getAdapter() == null) return;

            chapterList.getAdapter().notifyDataSetChanged();
        }
    }
}
