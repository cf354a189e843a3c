/*
 * Measures reading time by wall clock between start and stop and adds each stretch to a Stopwatch,
 * which also supplies the totals for the threshold check and the display text. start must come
 * before stop; a stop with no pending start returns without adding anything. paused is true until
 * start and again after each stop.
 */
package talravia.god.father.bibleesv.logic;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.timing.Stopwatch;

import java.util.Calendar;

public class ReadingTimeTracker {
	
	/**
	 * Ten minutes in milliseconds; getRankMessage formats the same 10 into its message.
	 */
	private final int rankThreshold = 10 * 60 * 1000;

	// 计时器
	public Stopwatch stopwatch = new Stopwatch();

	private long startTime = 0;
	private boolean paused = true;


	public boolean isThresholdReached()
	{
		if (stopwatch.getElapsed() >= rankThreshold)
		{
			return true;
		}
		return false;
	}
	
	public String getRankMessage() {
		return String.format(
				MyApp.instance.getString(R.string.no_meet_rank),
				10
				);
	}
	
	public boolean isPaused() {
		return paused;
	}

	public void start()
	{
		if (!stopwatch.isInitialized())
		{
			stopwatch.initialize();
		}

		//remember when this reading session began
		startTime = Calendar.getInstance().getTimeInMillis();
		stopwatch.getElapsed();

		paused = false;
	}

	public void stop() {
		if (!stopwatch.isInitialized())
		{
			stopwatch.initialize();
		}

		//nothing to stop if no session was started
		if (0 == startTime)
		{
			return;
		}
		long elapsed_ = Calendar.getInstance().getTimeInMillis()
				- startTime;


		stopwatch.addElapsed(elapsed_); //accumulate the elapsed time
		stopwatch.commit();

		// Zero marks that no session is pending, so a second stop adds nothing.
		startTime = 0;

		paused = true;
	}

	public String getElapsedText() {
		long elapsed = stopwatch.getElapsed();
		String pre = MyApp.instance.getString(
				R.string.reading_prfix);
		String h = MyApp.instance.getString(
				R.string.hour);
		String m = MyApp.instance.getString(
				R.string.minute);
		// For 3,659,500 ms this gives hh = 1 and leaves 59,500 ms, so mm = 0 and the partial
		// minute rounds mm up to 1.
		long hh = elapsed / (1000 * 60 * 60);
		elapsed = elapsed - hh * (1000 * 60 * 60);	
		long mm = elapsed / (1000 * 60);
		//round up a partial minute
		mm = ((elapsed % (1000 * 60)) == 0)? mm : mm + 1;
		// 59 min and some seconds round up to the next hour.
		if (mm == 60) { hh++; mm = 0; }
		return String.format(
				pre + " %d " + h +
				" %d " + m, 
				hh, mm);
	}
	
	public long getElapsedMillis()
	{
		return stopwatch.getElapsed();
	}
	
}
