/*
 * Drives the app's bottom navigation bar. Its radio buttons switch the activity's content
 * container among the bible, me, note and setting fragments, and its play button controls an
 * AudioPlayer with an optional sleep timer. currentTab holds the tag now on screen; showFragment
 * adds or reveals the requested fragment and hides the one named by currentTab. Each open method
 * also syncs the radio buttons, the bible toolbar, the app-wide reading flag and the reading-time
 * session, which openBible starts and the other tabs stop. A tab requested before the view exists
 * is stored through setPendingTag and replayed at the end of onCreateView.
 */
package talravia.god.father.bibleesv.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import talravia.god.father.bibleesv.AudioPlayer;
import talravia.god.father.bibleesv.MainActivity;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.MediaUrls;
import talravia.god.father.bibleesv.logic.data.AppPreferences;
import talravia.god.father.bibleesv.logic.ReadingTimeTracker;

import java.lang.ref.WeakReference;

public class NavigationFragment extends AnimatingFragment
{ 
	/**
	 * Weak, so this fragment does not hold the activity alive; the open methods and showFragment
	 * check get() for null before touching the activity.
	 */
	private WeakReference<MainActivity> activityRef;
	
	private RadioButton bibleButton;
	private RadioButton playButton;
	private RadioButton meButton;
	private RadioButton noteButton;
	private RadioButton settingButton;

	/**
	 * Kept so cancelSleepTimer can remove the pending auto-stop task from handler.
	 */
	private Runnable sleepRunnable;
	private Handler handler;

	
	/**
	 * Starts as "bible", so the bible fragment is taken to be in the container under that tag
	 * already; showFragment later hides whatever fragment carries this tag.
	 */
	private String currentTab = "bible";
	/**
	 * Only MeFragment.sectionName, NoteFragment.TAG and SettingFragment.FRAGMENT_TAG are replayed
	 * and cleared in onCreateView; any other value stays stored.
	 */
	private String pendingTag;
	
	/**
	 * Created lazily by togglePlayback and set back to null by releasePlayer, so null means no
	 * player exists.
	 */
	public AudioPlayer audioPlayer;

	
	public NavigationFragment()
	{
		super();
		label = "navigation";
	}
	
	/**
	 * An existing fragment is looked up by tag first, so each tag is added to the container once
	 * and later only shown. The previous tab is hidden afterwards, and currentTab is updated last
	 * so that the hide still targets the old tag. Each change is committed in its own transaction.
	 */
	private void showFragment(Fragment f, String tag)
	{
		if (currentTab.equals(tag))
			return;
		
		if (activityRef.get() == null)
			return;
		
		FragmentManager fm = activityRef.get().getSupportFragmentManager();
		
		if (fm.findFragmentByTag(tag) == null)
		{
			fm.beginTransaction().add(R.id.fragment_container_content, f, tag).commit();
		}
		else
		{
			fm.beginTransaction().show(fm.findFragmentByTag(tag)).commit();
		}
		
		fm.beginTransaction().hide(fm.findFragmentByTag(currentTab)).commit();
		
		currentTab = tag;
	}

	private void resetActivityViews()
	{
		if (activityRef.get() == null)
			return;

		activityRef.get().headerPanel.hide();
		activityRef.get().footerPanel.hide();
		activityRef.get().showNavigation(true);
	}
	
	
	/**
	 * removeCallbacksAndMessages(null) clears every pending callback and message on this handler,
	 * not only the sleep task.
	 */
	private void cancelSleepTimer()
	{
		if (sleepRunnable != null && handler != null)
		{
			handler.removeCallbacks(sleepRunnable);
			handler.removeCallbacksAndMessages(null);
		}
	}
	/**
	 * Sync the play button UI with the audio player state. While audio is starting
	 * or playing (not paused), also stops the activity's read-aloud playback.
	 */
	private void syncPlayButton()
	{
		if (playButton == null)
			return;
		if (audioPlayer == null)
		{
			playButton.setChecked(false);
			return;
		}
		// A player that is still preparing counts as active, so the button shows checked as soon
		// as a stream is requested.
		if (!audioPlayer.isPaused() && (audioPlayer.isStarted() || audioPlayer.isPreparing()))
		{
			if (activityRef.get() != null
					&& activityRef.get().readAloud != null
					&& activityRef.get().readAloud.isReading())
			{
				activityRef.get().stopReadAloud();
			}
			playButton.setChecked(true);
		}
		else
		{
			playButton.setChecked(false);
		}
	}
	
	/** Nothing to set up for the header. */
	private void setupHeader(View v) {}

	private void bindBibleButton(View v)
	{
		bibleButton = (RadioButton) v.findViewById(R.id.rb_bible);
		bibleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBible();
			}
		});
	}

	private void bindMeButton(View v)
	{
		meButton = (RadioButton) v.findViewById(R.id.rb_me);
		meButton.setChecked(false);
		meButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMe();
			}
		});
	}

	private void bindPlayButton(View v)
	{
		playButton = (RadioButton) v.findViewById(R.id.rb_play);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any running countdown is cancelled before the toggle and restarted afterwards
				// when auto-stop is on, so every tap, a pause included, begins a fresh countdown
				// of the saved minutes.
				cancelSleepTimer();

				togglePlayback();
				if (AppPreferences.isAutoStopAudio())
				{
					int minutes = AppPreferences.getAutoStopAudioTime();
					startSleepTimer(minutes);
				}
			}
		});
	}

	private void bindNoteButton(View v)
	{
		noteButton = (RadioButton) v.findViewById(R.id.rb_note);
		noteButton.setChecked(false);
		noteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNote();
			}
		});
	}

	private void bindSettingButton(View v)
	{
		settingButton = (RadioButton) v.findViewById(R.id.rb_setting);
		settingButton.setChecked(false);
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSetting();
			}
		});
	}

	@Override
	public void onResume()
	{
		// Refreshes the play button before resuming, so player changes made while this fragment
		// was not resumed are shown.
		syncPlayButton();
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inf, final ViewGroup vg, Bundle b)
	{	
		// The value from getActivity() must be a MainActivity; any other host throws ClassCastException.
		activityRef = new WeakReference<>((MainActivity) getActivity());
		
		// Inflate the layout
		View v = inf.inflate(R.layout.fragment_navigation, vg, false);	
		
		setupHeader(v);

		bindBibleButton(v);
		bindMeButton(v);
		bindPlayButton(v);
		bindSettingButton(v);
		bindNoteButton(v);

		// startSleepTimer posts nothing while this is null, so no timer can be scheduled before
		// the view exists.
		handler = new Handler();
		
		// Open the tab that was requested before the view was created
		if (pendingTag == null)
			return v;
		
		// The open methods use the bound buttons, so the pending tab is replayed only after every
		// bind call has run.
		if (pendingTag.equals(MeFragment.sectionName))
		{
			openMe();
		}
		else if (pendingTag.equals(NoteFragment.TAG))
		{
			openNote();
		}
		else if (pendingTag.equals(SettingFragment.FRAGMENT_TAG))
		{
			openSetting();
		}
		else
		{
			// Unknown tag: returns before the clear below, so pendingTag keeps its value.
			return v;
		}
		
		pendingTag = null;
		
		return v;
	}
	
	public boolean isNoteTab()
	{
		if (NoteFragment.TAG.equals(currentTab))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * If read-aloud flagged a refresh, adjacent pages are rebuilt before the flag is cleared. The
	 * reading-time tracker is created on first use and then started.
	 */
	public void openBible()
	{	
		if (activityRef.get() == null)
			return;
		showFragment(activityRef.get().bibleFragment, "bible");
		
		bibleButton.setChecked(true);
		meButton.setChecked(false);
		noteButton.setChecked(false);
		settingButton.setChecked(false);

		activityRef.get().bibleFragment.setResumed(true);
		
		if (activityRef.get().readAloud.needsRefresh())
		{
			activityRef.get().bibleFragment.refreshAdjacentPages();
			activityRef.get().readAloud.clearRefresh();
		}
		
		MyApp.appState.setReading(true);
		
		if (MyApp.instance.userSession == null)
		{
			MyApp.instance.userSession = new ReadingTimeTracker();
		}
		
		activityRef.get().bibleToolbar.show();
		MyApp.instance.userSession.start();
	}
	
	/**
	 * Radio states change before the activity check, so the bar updates even when the activity is
	 * gone. The me fragment is created on first use and stored on the activity, so later visits
	 * reuse it. After it is shown, its reading time and counts are refreshed.
	 */
	public void openMe()
	{
		meButton.setChecked(true);
		bibleButton.setChecked(false);
		noteButton.setChecked(false);
		settingButton.setChecked(false);

		if (activityRef.get() == null)
			return;

		activityRef.get().bibleFragment.setResumed(false);
		
		if (activityRef.get().meFragment == null)
		{
			activityRef.get().meFragment = new MeFragment();
		}
		showFragment(activityRef.get().meFragment, MeFragment.sectionName);	
		
		resetActivityViews();
		
		MyApp.appState.setReading(false);
		
		MyApp.logEvent("Me", "Open", MyApp.eventLabel);
		
		activityRef.get().bibleToolbar.hide();
		MyApp.instance.userSession.stop();
		
		activityRef.get().meFragment.updateReadingTime();
		activityRef.get().meFragment.updateCounts();
	}
	
	/**
	 * Same flow as openMe, but the reading flag stays true. The note fragment reloads only when
	 * the book or chapter has changed since its last load.
	 */
	public void openNote()
	{
		meButton.setChecked(false);
		bibleButton.setChecked(false);
		noteButton.setChecked(true);
		settingButton.setChecked(false);

		if (activityRef.get() == null)
			return;

		activityRef.get().bibleFragment.setResumed(false);
		
		if (activityRef.get().noteFragment == null)
		{
			activityRef.get().noteFragment = new NoteFragment();
		}
		showFragment(activityRef.get().noteFragment, NoteFragment.TAG);
		
		resetActivityViews();
		
		activityRef.get().noteFragment.reloadIfChanged();
		
		MyApp.appState.setReading(true);
			
		MyApp.logEvent("Note", "Open", MyApp.eventLabel);
		
		activityRef.get().bibleToolbar.hide();
		MyApp.instance.userSession.stop();
	}
	
	public void openSetting()
	{
		meButton.setChecked(false);
		bibleButton.setChecked(false);
		noteButton.setChecked(false);
		settingButton.setChecked(true);

		if (activityRef.get() == null)
			return;

		activityRef.get().bibleFragment.setResumed(false);
		
		if (activityRef.get().settingFragment == null) 
		{
			activityRef.get().settingFragment = new SettingFragment();
		}
		showFragment(activityRef.get().settingFragment, SettingFragment.FRAGMENT_TAG);
		
		resetActivityViews();
		
		MyApp.appState.setReading(false);
		
		MyApp.logEvent("Setting", "Open", MyApp.eventLabel);
		
		activityRef.get().bibleToolbar.hide();
		MyApp.instance.userSession.stop();
	}

	/**
	 * Keeps the instance for reuse and only unchecks the button if the view is bound.
	 */
	public void resetPlayer()
	{
		if (audioPlayer == null)
			return;
		
		audioPlayer.reset();
		
		if (playButton == null) 
			return;
		playButton.setChecked(false);
	}
	
	/**
	 * Drops the instance after releasing it, so the next togglePlayback builds a new player with a
	 * fresh error listener.
	 */
	public void releasePlayer()
	{
		if (audioPlayer == null)
			return;

		audioPlayer.reset();
		audioPlayer.release();
		audioPlayer = null;
		
		if (playButton == null) return;
		playButton.setChecked(false);
	}
	
	/**
	 * Works as a small state machine. A missing player is created; a preparing one ignores the
	 * tap; a paused one resumes; one that has not started loads the audio URL and prepares
	 * asynchronously; a running one pauses. syncPlayButton then reflects the outcome.
	 */
	public void togglePlayback()
	{
		//IF audio player is null create it
		if (audioPlayer == null)
		{
			audioPlayer = new AudioPlayer();

			audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	            @Override
	            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
	            	// Logs the error codes with the audio URL, shows a toast, and releases the
	            	// player so the next tap starts over with a new instance.
	            	String url = MediaUrls.getAudioUrl();
	            	String message = ", what:" + Integer.toString(what) + ", extra:" + Integer.toString(extra) + ", url:" + url;
	            	MyApp.logEvent("Audio", "error", message);
	            	Toast.makeText(MyApp.instance, R.string.play_error, Toast.LENGTH_LONG).show();
	            	releasePlayer();
	            	return false;
	            }
	        });
		}
		
		// Ignore taps while the player is still preparing
		if (audioPlayer.isPreparing())
		{
			return;
		}
		else if (!audioPlayer.isStarted() || audioPlayer.isPaused())
		{
			try
			{
				if (audioPlayer.isPaused()) 
				{
					MyApp.broadcastAction(R.string.continue_media);
					audioPlayer.start();
					MyApp.logEvent("Audio", "Continue", MyApp.eventLabel);
				} 
				else 
				{
					// Read-aloud is stopped before the stream is requested, so the two do not play
					// at once.
					if (activityRef.get() != null)
						activityRef.get().readAloud.stop();
					
					String url = MediaUrls.getAudioUrl();
					audioPlayer.setDataSource(url);
					audioPlayer.prepareAsync();
					MyApp.logEvent("Audio", "Start", MyApp.eventLabel);
				}
			} 
			catch (Exception e)
			{
				// Failures from setDataSource, prepareAsync or start are logged and swallowed;
				// syncPlayButton still runs afterwards.
				MyApp.logError(e);
			}
		}
		else
		{
			audioPlayer.pause();
			MyApp.logEvent("Audio", "Pause", MyApp.eventLabel);
		}
		
		syncPlayButton();
	}
	

	
	public void setPendingTag(String tag)
	{
		pendingTag = tag;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Removes any pending auto-stop so it cannot fire after the view is gone; the next
		// onCreateView creates a new handler.
		cancelSleepTimer();
	}

	/**
	 * Needs both a player and a handler, otherwise nothing is scheduled. Example: 30 minutes gives
	 * 30 * 60 * 1000 = 1,800,000 ms.
	 */
	public void startSleepTimer(int minutes)
	{
		if (audioPlayer == null)
			return;

		if (handler == null)
			return;

		cancelSleepTimer();

		sleepRunnable = new Runnable() {
			@Override
			public void run() {
				if (audioPlayer == null)
					return;

				// Pause playback when the timer fires
				if (audioPlayer.isPlaying()) {
					togglePlayback();
				}
			}
		};

		int milliseconds = minutes * 60 * 1000;
		handler.postDelayed(sleepRunnable, milliseconds);
	}
	
	public boolean isBibleTab()
	{
		// Compared with the literal "bible", the same tag openBible passes to showFragment.
		if ("bible".equals(currentTab))
			return true;
		
		return false;
	}

	public String getCurrentTab() {
		return currentTab;
	}
}
