/*
 * Ties reading-session control to local broadcasts. attach keeps a weak reference to the activity,
 * registers one receiver for three actions whose names come from string resources, and configures
 * the idle timer with a 180000 ms timeout and the stop-reading action. The receiver stops the
 * session on the stop action and restarts the idle timer when scrolling goes idle. On scroll
 * movement it cancels the timer and resumes a paused session.
 */
package talravia.god.father.bibleesv.logic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import talravia.god.father.bibleesv.IdleTimer;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;

import java.lang.ref.WeakReference;

public class ReadingEventRegistrar {

	private IdleTimer idleTimer = new IdleTimer(); 
	private WeakReference<Activity > activityRef;
	
	final int idleTimeout = 180000; //3 * 60 * 1000

	protected class ReadingEventReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
			
			try {
				// Action names are resolved through the activity, so broadcasts that arrive after
				// the activity has been collected are ignored.
				if (activityRef == null)
				{
					return;
				}
				if (activityRef.get() == null)
				{
					return;
				}
				// do something based on the intent's action
				String action = intent.getAction();
				if (action.equals(activityRef.get().getString(
						R.string.stop_record_reading))) {
					if (null == MyApp.instance.userSession)
					{
						return;
					}
					MyApp.instance.userSession.stop();
				}
				else if (action.equals(activityRef.get().getString(
						R.string.text_scroll_idle))) {
					restartIdleTimer();
				}
				else if (action.equals(activityRef.get().getString(
						R.string.text_scroll_move))) {
					idleTimer.cancel();
					if (MyApp.instance.userSession.isPaused())
					{
						MyApp.instance.userSession.start();
					}
				}
			} catch (Exception ex) {
				// Any exception during handling is logged and not rethrown.
				MyApp.logError(ex);
			}
		}
	}
	
	private ReadingEventReceiver receiver = null;
	/**
	 * Guards registerReceivers and unregisterReceivers so repeated attach calls do not register
	 * the receiver twice, and unregistering removes the same receiver instance that was
	 * registered.
	 */
	private Boolean registered = false;

	private void registerReceiver(BroadcastReceiver receiver,
			int resourceId) {
		if (activityRef == null)
		{
			return;
		}
		if (activityRef.get() == null)
		{
			return;
		}
		String key = activityRef.get().getString(resourceId);
		LocalBroadcastManager.getInstance(MyApp.instance).registerReceiver(receiver, new IntentFilter(key));
	}

	private void registerReceivers() {
		if (!registered) {
			receiver = new ReadingEventReceiver();
			registerReceiver(receiver,
					R.string.stop_record_reading);
			registerReceiver(receiver,
					R.string.text_scroll_idle);
			registerReceiver(receiver,
					R.string.text_scroll_move);
			registered = true;
		}
	}

	public void unregisterReceivers() {
		if (registered) {
			LocalBroadcastManager.getInstance(MyApp.instance).unregisterReceiver(
					receiver);
			registered = false;
		}
	}

	public void attach(Activity context) {
		activityRef = new WeakReference<Activity>(context);
		registerReceivers();
		idleTimer.configure(idleTimeout, 
				R.string.stop_record_reading);
	}
	
	public void restartIdleTimer()
	{
		idleTimer.cancel();
		idleTimer.start();
	}
	
	public void resetIdleTimer()
	{
		idleTimer.cancel();
	}
}
