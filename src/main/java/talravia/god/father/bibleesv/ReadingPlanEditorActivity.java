package talravia.god.father.bibleesv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import talravia.god.father.bibleesv.logic.bible.ReadingPlan;

/**
 * Screen for starting, changing or restarting the reading plan. All of its fields are set in
 * initViews, which runs only once the app is initialized.
 */
public class ReadingPlanEditorActivity extends BaseActivity {
	
	private TextView currentDayView;
	private EditText durationInput;
	private Spinner rangeSpinner;
	private Button confirmButton;
	private Button restartButton;
	
	/**
	 * Turns plan mode on, opens the main activity, then asks it to show the first unread chapter
	 * from verse 1. The "restart" extra is added only when restart is true.
	 */
	private void navigateToMain(boolean restart) {
		// enable reading plan mode
		ReadingPlan.enabled = true;
				
		// navigate to the main activity
		Intent mainIntent = new Intent(ReadingPlanEditorActivity.this, MainActivity.class);
		mainIntent.putExtra("bible", true);
		if (restart)
			mainIntent.putExtra("restart", true);
		startActivity(mainIntent);
		
		// trigger an event to change Bible content displayed by the main activity; the day's list
		// cached for an earlier plan is dropped first
		ReadingPlan.reset();
		ReadingPlan.Entry entry = ReadingPlan.firstUnread();
		MyApp.changeContent(entry.book, entry.chapter, 1);
	}	
	
	private void initViews() {
		
		// setup total duration input box
		durationInput = (EditText) findViewById(R.id.etDuration);
		int duration = MyApp.instance.verseIndex.getDuration();
		durationInput.setText(Integer.toString(duration));
		
		//setup range of plan spinner
		rangeSpinner = (Spinner) findViewById(R.id.spRange);
		int selectedItemPosition = MyApp.instance.verseIndex.getRangeIndex();
		rangeSpinner.setSelection(selectedItemPosition);
		
		// setup current day label
		currentDayView = (TextView) findViewById(R.id.tvCurrentDay);
		// Three label states: not started, in progress (day text from ReadingPlan) and finished.
		if (!MyApp.instance.verseIndex.isStarted())
			currentDayView.setText(R.string.plan_not_started);
		else if (!MyApp.instance.verseIndex.isFinished()) {
			String text = ReadingPlan.formatDay();
			currentDayView.setText(text);
		} else
			currentDayView.setText(R.string.plan_finish);
		
		setupConfirmButton();
		
		setupRestartButton();
	}
	
	private void setupConfirmButton() {
		// setup confirm button
		confirmButton = (Button) findViewById(R.id.btConfirm);
		// The label switches to 'change' once a plan is started, and the click handler uses the
		// same isStarted check to choose updatePlan over startPlan.
		if (MyApp.instance.verseIndex.isStarted())
			confirmButton.setText(R.string.change);		// changing 'confirm' to 'change'
		
		confirmButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// check input
				String durationText = durationInput.getText().toString();
				// Empty input is rejected here because parseInt throws on an empty string.
				if (durationText.length() == 0) {
					Toast.makeText(ReadingPlanEditorActivity.this, R.string.empty_day_alert, Toast.LENGTH_SHORT).show();
					return;
				}
				
				int numDays = Integer.parseInt(durationText);
				if (numDays <= 0) {
					Toast.makeText(ReadingPlanEditorActivity.this, R.string.min_total_day_alert,
							Toast.LENGTH_SHORT).show();
					return;
				}

				int rangeIndex = rangeSpinner.getSelectedItemPosition();
				// create or change an reading plan
				if (MyApp.instance.verseIndex.isStarted()) {
					
					// check if total day >= current day
					int day = MyApp.instance.verseIndex.getCurrentDay();
					// A running plan cannot be shortened below the current day; on day 12 a total
					// of 10 is refused.
					if (numDays < day) {
						// alert user
						String alert = String.format(getString(R.string.total_day_less_than_curday_alert), day);
						Toast.makeText(ReadingPlanEditorActivity.this, alert, Toast.LENGTH_SHORT).show();
						return;
					}

					// check if there are enough chapters to complete the entire plan
					int remainingChapters = ReadingPlan.remainingCount();
					// The days left after the current day are compared with the chapters still
					// unread. A total of 40 on day 12 leaves 28, which is refused if only 20
					// chapters remain.
					int remainingDays = numDays - day;	// target
					if (remainingDays > remainingChapters) {
						// cannot reach target
						String alert = String.format(getString(R.string.duration_overflow), remainingChapters);
						Toast.makeText(ReadingPlanEditorActivity.this, alert, Toast.LENGTH_SHORT).show();
						return;
					}
					
					MyApp.instance.verseIndex.updatePlan(numDays, rangeIndex, true);
					
				} else {
					// starting a new reading plan, check input
					int totalChapters = ReadingPlan.countOf(rangeIndex);
					// For a new plan, the total days must not exceed the chapter count of the
					// chosen range (at least one chapter a day, as for a changed plan).
					if (numDays > totalChapters) {
						// alert user
						String alert = String.format(getString(R.string.duration_overflow), totalChapters);
						Toast.makeText(ReadingPlanEditorActivity.this, alert, Toast.LENGTH_SHORT).show();
						return;  // and allow user to try again
					}
					MyApp.instance.verseIndex.startPlan(numDays, rangeIndex);
				}
				
				navigateToMain(false);
			}
			
		});
	}
	
	/**
	 * Restart always calls startPlan, without the current-day and chapter-count checks that the
	 * confirm button applies.
	 */
	private void setupRestartButton() {
		restartButton = (Button) findViewById(R.id.btRestart);
		restartButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// check validity of input
				String durationText = durationInput.getText().toString();
				if (durationText.length() == 0) {
					Toast.makeText(ReadingPlanEditorActivity.this, R.string.empty_day_alert, Toast.LENGTH_SHORT).show();
					return;
				}
				
				int numDays = Integer.parseInt(durationText);
				if (numDays <= 0) {
					Toast.makeText(ReadingPlanEditorActivity.this, R.string.min_total_day_alert,
							Toast.LENGTH_SHORT).show();
					return;
				}				
				
				// start the plan
				int rangeIndex = rangeSpinner.getSelectedItemPosition();
				MyApp.instance.verseIndex.startPlan(numDays, rangeIndex);

				navigateToMain(true);
			}
			
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_editor);
		// If the app is not initialized, this opens the splash screen, which initializes it. This
		// screen finishes so that back does not return to a half-built screen.
		if (MyApp.instance == null || !MyApp.instance.isInitialized()) {
			startActivity(new Intent(this, SplashScreenActivity.class));
			finish();
			return;
		}

		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);

		initViews();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            onBackPressed();
	            finish();
	            return true;
       		default:
       			return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (MyApp.instance == null || !MyApp.instance.isInitialized())
			return;
		
		// confirm button is hidden once the plan is finished, otherwise visible
		confirmButton.setVisibility( 
			MyApp.instance.verseIndex.isFinished() ? View.GONE : View.VISIBLE 
		);			
	}

}
