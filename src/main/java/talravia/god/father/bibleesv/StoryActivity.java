/*
 * Lists Old and New Testament stories as two-column rows under a heading row for each testament.
 * Tapping a row whose book exists in the NIV cache highlights that row, records the book as the
 * parent IndexActivity's selection, broadcasts change_book and switches the parent to tab 1. The
 * parent is held through a weak reference taken from getParent in onCreate, so every use checks it
 * for null. Highlighting both sets the adapter's selected position and repaints the backgrounds of
 * the visible rows.
 */
package talravia.god.father.bibleesv;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import talravia.god.father.bibleesv.logic.bible.BibleVersion;
import talravia.god.father.bibleesv.ui.adapter.story.StoryAdapter;
import talravia.god.father.bibleesv.ui.adapter.story.StoryItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

public class StoryActivity extends BaseActivity {

	private ListView bookList = null;
	/**
	 * Set in onCreate after the list and its click handler are set up.
	 */
	private WeakReference<IndexActivity> indexActivityRef;
	
	// color codes
	private final int titleColor = 0xff733203;
	private final int textColor = 0xff000000;
	private final int highlightColor = 0xffffff00;
	private final int dividerColor = 0xffbaa788;
	
	/**
	 * Pairs rows by index, so both vectors must be the same size. On a mismatch, e.g. 39 against
	 * 38, the mismatch is logged and none of that section's stories are added.
	 */
	private void addStoryPairs(StoryAdapter adapter, Vector<String> stories1, Vector<String> stories2) {
		int count = stories1.size();
		
		if (count != stories2.size()) {
			LogWriter.getInstance().log("listview", "vecStoriesEnglish.size() != vecStoriesMandarin.size()");
			return;
		}
		
		for(int i = 0; i < count; ++i)
			adapter.addRow(stories1.get(i), stories2.get(i), textColor);
	}
	
	/**
	 * Both testaments come from one cache: Cantonese when languageMode is 2, Mandarin otherwise.
	 * If either load fails, it returns false before any row is added, so the list stays empty.
	 */
	private boolean loadStories(StoryAdapter adapter) {
		
		// language of old and new testaments
		BibleVersion v1 = null;
		BibleVersion v2 = null;
		if (MyApp.languageMode == 2)
			v1 = v2 = MyApp.cantoneseCache;
		else
			v1 = v2 = MyApp.mandarinCache;

		Vector<String> oldStories1 = new Vector<String>(); // Primary language
		Vector<String> oldStories2 = new Vector<String>(); // 2nd language, used for bi-lingual
		if (!v1.loadOldStories(oldStories1, oldStories2)) {
			LogWriter.getInstance().log("listview", "GetOldStories error");
			return false;
		}

		//  get New Testament stories
		Vector<String> newStories1 = new Vector<String>();
		Vector<String> newStories2 = new Vector<String>();
		if (!v2.loadNewStories(newStories1, newStories2)) {
			LogWriter.getInstance().log("listview", "GetNewStories error");
			return false;
		}
		
		// Heading rows use titleColor and carry a second-language label in the right column.
		adapter.addRow("The Old Testament", "\u65e7\u7ea6", titleColor);
		addStoryPairs(adapter, oldStories1, oldStories2);
				
		adapter.addRow("The New Testament", "\u65b0\u7ea6", titleColor);
		addStoryPairs(adapter, newStories1, newStories2);
		
		return true;
	}
	
	private void setupBookClick() {
		
		// handle book click event
		bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				
				// Headings and other rows whose book is not in the NIV cache are ignored.
				StoryItem storyItem = (StoryItem) parent.getItemAtPosition(pos);
				
				// ignore rows that are not books
				if (!MyApp.nivCache.hasBook(storyItem.book)) return;
				
				// user clicked a book name
			
				// update state variable
				highlightBook(storyItem.book);
				selectBook(storyItem.book);
				
				// select book tab
				if (indexActivityRef.get() != null)
					indexActivityRef.get().selectTab(1);

			}
		});
		
	}
	
	private void setupBookList() {
		// setup book list
		bookList = (ListView) findViewById(R.id.listViewBook);
		ArrayList<StoryItem> storyItems = new ArrayList<StoryItem>();
		StoryAdapter stories = new StoryAdapter(this, R.layout.twoside_row, storyItems);
		loadStories(stories);
		
		bookList.setAdapter(stories);		
	}
	
	public boolean selectBook(String book) {
		// The test uses != on references, so only the very same String object as the current
		// selection skips the update and the broadcast. It always returns true.
		if ( (indexActivityRef.get() != null) && (book != indexActivityRef.get().selectedBook) ) {
			// update sel book
			indexActivityRef.get().selectedBook = book;

			// broadcast to other tabs that selection has been changed
			MyApp.broadcastAction( R.string.change_book );
		}
		return true;
	}
	
	public void highlightBook(String book) {
		
		// validation
		if (bookList == null) return;
		
		StoryAdapter adapter = (StoryAdapter)bookList.getAdapter();
		if (adapter == null) return;
		
		// positionOf returns -1 when no row has the book, and nothing changes then. Otherwise the
		// list scrolls to the row.
		int position = adapter.positionOf(book);
		if (-1 == position) return;
		
		bookList.setSelection(position);
		
		adapter.setSelectedPosition(position);
		
		highlightRow(book);
	}
	
	//
	// Highlight a book name (in the form of a row)
	//
	void highlightRow(String book) {
		
		// Only the rows currently laid out as children are repainted.
		int count = bookList.getChildCount();
		for(int i=0; i < count; ++i) {
			
			View row = bookList.getChildAt(i);
			if (row == null) continue;
			
			View leftLabelView = row.findViewById(R.id.rowTextViewLeft);
			if (leftLabelView == null) continue;
			
			int bg = 0;
			// The match test compares references (==), not text. A matched row gets the pressed
			// color. Other rows get the list's own color when its background is a ColorDrawable,
			// and 0 (transparent) otherwise.
			if (book == ((TextView) leftLabelView).getText().toString())
				bg = row.getContext().getResources().getColor(
					talravia.god.father.bibleesv.R.color.list_background_pressed);
			else {
				Drawable d = bookList.getBackground();
				if (d instanceof ColorDrawable)
					bg = ((ColorDrawable) d).getColor();
				else
					bg = 0;
			}						
			
			row.setBackgroundColor(bg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		if (MyApp.instance == null || !MyApp.instance.isInitialized()) {
			startActivity(new Intent(this, SplashScreenActivity.class));
			finish();
			return;
		}
		
		// remove the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		// get rid of status bar
		if (getWindow() != null)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Android accepts window feature requests such as the one above only before
		// setContentView, so this call must come after them.
		setContentView(R.layout.activity_story);
		
		setupBookList();
		
		setupBookClick();
		
		// getParent is null when this activity is not embedded in a parent, and the null checks
		// then skip parent updates. Passing the parent's own selectedBook is the same reference,
		// so no broadcast is sent here.
		indexActivityRef = new WeakReference<IndexActivity>((IndexActivity)getParent());
		if (indexActivityRef.get() != null) {		
			// select the book currently chosen in the index activity
			selectBook(indexActivityRef.get().selectedBook);
		}
		
        // The action bar is hidden so the activity keeps its full-screen, title-free look.
        ActionBar bar = getSupportActionBar();
		if (bar != null)
			bar.hide();	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
    	// The lifecycle overrides below only log the event after calling the superclass.
    	Log.d("StoryActivity", "StoryActivity onDestroy");
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	Log.d("StoryActivity", "StoryActivity onPause");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	Log.d("StoryActivity", "StoryActivity onResume");
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	Log.d("StoryActivity", "StoryActivity onStart");
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	Log.d("StoryActivity", "StoryActivity onStop");
    }	
	
}
