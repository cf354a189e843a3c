/*
 * Shows the day's verse in English and Chinese plus one tip, then initializes the app on a worker
 * thread. When that is done, it opens MainActivity with this activity's intent extras and
 * finishes. Other activities send the user here when MyApp is not yet initialized.
 */
package talravia.god.father.bibleesv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import talravia.god.father.bibleesv.logic.DailyVerseProvider;
import talravia.god.father.bibleesv.logic.bible.TipRotator;

import java.util.Locale;

public class SplashScreenActivity extends AppCompatActivity {

	// get daily verse, populate bi-lingual text and tips
	private void showQuotes() {
		// show verse of the day
		if (MyApp.instance.dailyVerseProvider == null)
			MyApp.instance.dailyVerseProvider = new DailyVerseProvider();
		
		// The daily verse provider is created on first use and kept on MyApp.instance for later
		// launches.
		String content = MyApp.instance.dailyVerseProvider.getVerseText(Locale.ENGLISH);
		TextView tv = (TextView) findViewById(R.id.content_english);		
		tv.setText(content);			
		
		content = MyApp.instance.dailyVerseProvider.getVerseText(Locale.CHINA);
		tv = (TextView) findViewById(R.id.content_mandarin);
		tv.setText(content);
		
		// show a tip
		TipRotator rotator = new TipRotator();
		String tip = rotator.nextTip();
		tv = (TextView) findViewById(R.id.tvTip);
		tv.setText(tip);		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_splash_screen);
		
			showQuotes();
	
			// initialize app in a worker thread
	        new Thread() {
	            public void run() {
	            	// Initialization blocks only the worker thread. The switch to MainActivity
	            	// happens only after initialize() returns.
	            	MyApp.instance.initialize();
		    				
	    			// switch to the main activity
	    			Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class).putExtras(getIntent());
	    			startActivity(mainIntent);
	    	            	
	    			// finalize splash screen activity
	    			finish();
	            }
	        }.start();			
		}catch(Exception e) {
			
		}
	}
	
	@Override
	public void onPause() {
		// Makes the switch away from the splash screen a cross-fade.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.onPause();
	}	
	
}
