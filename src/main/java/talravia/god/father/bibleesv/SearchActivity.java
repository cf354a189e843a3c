/*
 * Runs a keyword search through SearchEngine and lists the hits in a ListView that grows by 30
 * rows each time the user scrolls to the bottom. performSearch splits the input, stores the hit
 * vector in results, then either shows one placeholder row or picks a bible, resets the adapter
 * and loads the first page; later scrolls call loadNextPage, which advances resultOffset. Keywords
 * saved in SearchSettings are put back into the input and searched again at creation. A local
 * broadcast receiver keeps the filter label in step with book or testament choices. Tapping a hit
 * stores its position and the keywords, then opens MainActivity.
 */
package talravia.god.father.bibleesv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import talravia.god.father.bibleesv.ui.adapter.search.SearchResultAdapter;
import talravia.god.father.bibleesv.ui.adapter.search.SearchResultItem;
import talravia.god.father.bibleesv.logic.bible.BibleVersion;
import talravia.god.father.bibleesv.logic.SearchSettings;
import talravia.god.father.bibleesv.logic.SearchEngine;
import talravia.god.father.bibleesv.logic.SearchEngine.SearchHit;
import talravia.god.father.bibleesv.views.ViewSearchFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class SearchActivity extends AppCompatActivity {
	/**
	 * Receives the two filter actions registered in registerReceivers. Both refresh the label from
	 * SearchSettings, and a testament change also makes the filter view rebuild its lists.
	 */
	protected class FilterChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(getString(R.string.search_book_clicked))) {
				String text = SearchSettings.getInstance().getFilterText();
				filterLabel.setText(text);
			} else if (action.equals(getString(R.string.search_testament_clicked))) {
				String text = SearchSettings.getInstance().getFilterText();
				filterLabel.setText(text);
				filterView.refreshLists();
			}
		}
		
	}
	
	ViewSearchFilter filterView;
	TextView filterLabel;
	EditText keywordInput;
	private ArrayList<String> keywords;		// search keywords
	/**
	 * Rows added per load. With 70 hits the list fills as 0–30, 30–60, then 60–70.
	 */
	private final int pageSize = 30;		// lazy loading
	/**
	 * Index of the next hit to add. resetAdapter sets it to 0, and loadNextPage moves it to the
	 * exclusive end of each page it adds.
	 */
	private int resultOffset = 0;			// lazy loading
	private Vector<SearchHit> results;		// search results	
	private ListView resultList;			// display search results
	LinearLayout filterButton;
	Button searchButton;
	/**
	 * Set by showResults for each search. It decides whether titles keep the raw book field and
	 * whether the NIV cache supplies the verse text.
	 */
	private boolean isReferenceSearch = false;
	private boolean useSecondaryBible = false;
	private FilterChangeReceiver filterReceiver = null;

	/**
	 * For a reference search the hit's book field is used as it stands. Otherwise it is replaced
	 * by the book name from the Cantonese or Mandarin cache chosen by useSecondaryBible. The
	 * result reads like "<book> 3:16", with the keywords highlighted.
	 */
	private CharSequence formatResultTitle(SearchHit result) {
		
		String title = result.book;
		if (!isReferenceSearch) {
			BibleVersion bible = useSecondaryBible ? MyApp.cantoneseCache : MyApp.mandarinCache;
			title = bible.getBookName(result.book);
		}
		
		return TextHelper.highlightKeywords(
				new StringBuilder(title).append(" ").append(Integer.toString(result.chapter)).append(":")
					.append(Integer.toString(result.verse)).toString(), 
				keywords, false
			);
	}
	
	/**
	 * endPage is passed through to the highlighter. loadNextPage sets it to true only for the very
	 * last hit in results.
	 */
	private CharSequence formatResultText(SearchHit result, BibleVersion bible, boolean endPage) {
		return TextHelper.highlightKeywords(
				bible.getVerseText(result.book, result.chapter, result.verse),
				keywords, endPage
			);
	}
	
	/**
	 * The action string is the resource text. Registration uses MyApp.instance's
	 * LocalBroadcastManager, the same one onDestroy unregisters from.
	 */
	private void registerFilterReceiver(BroadcastReceiver receiver, int stringId) {
		String filter = getString(stringId);
		LocalBroadcastManager.getInstance(MyApp.instance).registerReceiver(receiver, new IntentFilter(filter));	
	}
	
	private void setupKeywordInput() {
		
		keywordInput = (EditText) findViewById(R.id.etKey);
		
		// initialize keywords
		ArrayList<String> keywords = SearchSettings.getInstance().getKeywords();
		// Joins the saved keywords with single spaces, e.g. ["love","faith"] becomes "love faith".
		// performSearch splits the text back on the same separator.
		String k = "";
		if (keywords != null) {
			for(String s : keywords) {
				if (k.length() > 0)
					k = k + " ";
				k = k + s;
			}
			
			// A search runs here only when settings hold keywords. It needs filterView and
			// resultList, which onCreate sets up before calling this method.
			keywordInput.setText(k);
			
			// perform search
			this.performSearch();
		}

		// enter key triggers search event
		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent arg2) {
				// Only the IME search action starts a search. Returning false for any other action
				// leaves it to the editor.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					return true;
				} else
					return false;
			}
			
		});
	}
	
	private void setupFilterButton() {
		
		// filter button
		filterButton = (LinearLayout) findViewById(R.id.btnFilter);
		filterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggles the filter panel between shown and gone on each tap.
				if (filterView.getVisibility() == View.VISIBLE )
					filterView.setVisibility( View.GONE );
				else
					filterView.setVisibility( View.VISIBLE );
				
				// hide keyboard beneath the sliding layer
				hideKeyboard();
			}
		});				
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
	}
	
	private void setupSearchButton() {
		// search button
		searchButton = (Button) findViewById(R.id.btSearch);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				performSearch();
			}			
		});
	}
	
	/**
	 * text.split(" ") breaks the input at each single space, and the pieces are used as they are
	 * as the keyword list.
	 */
	private void performSearch() {
		
			// get search key words
			String text = keywordInput.getText().toString();
			keywords = new ArrayList<String>(
					Arrays.asList(
							text.split(" ")
					)
			);
			
			// results is replaced before either branch, so the scroll listener and loadNextPage
			// see only the new hits. An empty vector leads to the single placeholder row.
			results = SearchEngine.search(keywords);
			if (results.size() == 0) {
				// no search result found
				showNoResults();
				
			} else {
				showResults();
			}
			
			// wrap up:
			// 1. set filter view invisible
			// 2. hide keyboard
			filterView.setVisibility(View.GONE);
			// Runs after both branches, so the filter panel and the keyboard are closed whether or
			// not hits were found.
			hideKeyboard();
	}
	
	private void setupResultList() {
		
		// search results
		resultList = (ListView) findViewById(R.id.lvResults);

		resultList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// results stays null until the first search, so scrolling before that does
				// nothing.
				if (results == null)
					return;
				
				// True when the last visible row is the adapter's last row, i.e. the user has
				// reached the bottom.
				if (firstVisibleItem + visibleItemCount == totalItemCount) { // last item
					// Once the offset reaches the hit count, every hit is already shown and no
					// page is loaded.
					if (resultOffset >= results.size()) // last page
						return;
					
					loadNextPage();
				}
			}
			
		});

		setupItemClick();
	}
	
	private void setupItemClick() {
		
		// item click event
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The placeholder row from showNoResults has an empty book, so the check below
				// makes tapping it do nothing.
				SearchResultItem selRow = (SearchResultItem) parent.getItemAtPosition(position);
				if ((selRow.book == null) || (selRow.book.length() <= 0)) return;
				
				// change ui change bcv
				MyApp.setCurrentPosition(selRow.book, selRow.chapter, selRow.verse);
				
				// inform main activity to use the search keywords to display verses
				SearchSettings.getInstance().setKeywords(keywords);
				// The keywords and a reference-search flag of true are stored before the
				// change_content broadcast, so they are already in place when it is sent.
				SearchSettings.getInstance().setReferenceSearch(true);
				MyApp.broadcastAction( R.string.change_content );
				
				// navigate to main activity
				Intent mainIntent = new Intent(SearchActivity.this, MainActivity.class);
				mainIntent.putExtra("bible", true);
				startActivity(mainIntent);
				
				// hide keyboard
				hideKeyboard();
			}			
		});

	}
	
	private void showNoResults() {
		
		resetAdapter();
		
		SearchResultAdapter adapter = (SearchResultAdapter) resultList.getAdapter();
		// A no-results row with an empty title, fixed English text and no hit. Scrolling then
		// loads nothing, because the offset of 0 already equals the size of 0.
		adapter.addRow("", "Can't find any thing.", null);
		adapter.notifyDataSetChanged();
	}
	
	private void showResults() {
		
		// Reference queries show raw book titles with NIV text. Other queries use the Cantonese
		// cache when languageMode is 2 and the Mandarin cache for any other mode.
		// useSecondaryBible keeps its old value on reference searches but is not read then.
		if (SearchEngine.isReferenceQuery(keywords)) {
			isReferenceSearch = true;
		} else {
			isReferenceSearch = false;
			if (MyApp.languageMode == 2)
				useSecondaryBible = true;
			else
				useSecondaryBible = false;
		}
		
		resetAdapter();
		
		loadNextPage();
	}
	
	private void resetAdapter() {
		
		// reset result offset
		resultOffset = 0;
		
		// reset adapter
		ArrayList<SearchResultItem> items = new ArrayList<SearchResultItem>();
		// A fresh adapter for each search drops the rows of the previous search.
		SearchResultAdapter adapter = new SearchResultAdapter(this, R.layout.row_search, items);
		resultList.setAdapter(adapter);
	}
	
	private void loadNextPage() {
		
		// load next page
		int size = results.size();
		// Also covers an empty results vector, where 0 >= 0.
		if (resultOffset >= size)
			return;	// beyond end of array
		
		// The end is clamped to the hit count. With offset 60 and 70 hits, 90 becomes 70.
		int endIndex = resultOffset + pageSize;	// exclusive
		if (endIndex > size) endIndex = size;

		// add search hits to the adapter
		SearchResultAdapter adapter = (SearchResultAdapter) resultList.getAdapter();

		// Must match the choice made in showResults, so that titles and verse text come from the
		// same kind of search.
		BibleVersion bible = null;
		if (isReferenceSearch)
			bible = MyApp.nivCache;
		else if (useSecondaryBible)
			bible = MyApp.cantoneseCache;
		else
			bible = MyApp.mandarinCache;
		
		for(int offset=resultOffset; offset<endIndex; ++offset) {
			SearchHit result = results.get(offset);
			// Only the final hit of the whole result set, not the last hit of each page, is
			// formatted with endPage set to true.
			adapter.addRow(
					formatResultTitle(result),
					(offset != (results.size()-1)) ? formatResultText(result, bible, false) : formatResultText(result, bible, true),
					result
				);
		}
		
		// save result offset for lazy loading
		resultOffset = endIndex;			
		
		// notify adapter
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Called once from onCreate. One receiver serves both actions and is unregistered in
	 * onDestroy.
	 */
	private void registerReceivers() {
		
		// just once: register broadcast receivers for filter changes
		filterReceiver = new FilterChangeReceiver();
		registerFilterReceiver(filterReceiver, R.string.search_book_clicked);
		registerFilterReceiver(filterReceiver, R.string.search_testament_clicked);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an initialized app, control goes to SplashScreenActivity, which initializes it
		// and then opens MainActivity.
		if (MyApp.instance == null || !MyApp.instance.isInitialized()) {
			startActivity(new Intent(this, SplashScreenActivity.class));
			finish();
			return;
		}
		
		// The order of the setup steps below matters: setupKeywordInput may call performSearch,
		// which uses filterView and resultList.
		setContentView(R.layout.activity_search);

		// 1. setup filter view
		filterView = (ViewSearchFilter) findViewById(R.id.vSearchFilter);
		filterView.setVisibility(View.GONE);
		
		// 2. filter label (i.e. book name)
		filterLabel = (TextView) findViewById(R.id.tvFilter);
		String text = SearchSettings.getInstance().getFilterText();
		filterLabel.setText(text);
		
		setupFilterButton();

		setupSearchButton();
		
		setupResultList();

		// n. register to receive broadcast messages
		registerReceivers();
		
		// n+1. fill up keyword input - depending on user saved keywords		
		setupKeywordInput();
		
		ActionBar bar = getSupportActionBar();
		if (bar != null)
			bar.setDisplayHomeAsUpEnabled(true);	
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// ensure initialized
		// onDestroy() will be called by system (no matter initialized or not)
		if (MyApp.instance == null || !MyApp.instance.isInitialized())
			return;
		
		// unregister receivers
		try {
			LocalBroadcastManager.getInstance(MyApp.instance).unregisterReceiver(filterReceiver);
		}
		catch(Exception e) {
			MyApp.logError(e);
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar home arrow behaves like the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
