/*
 * Shows commentary web pages for the current book and chapter, with the commentary chosen from a
 * spinner. loadSelectedContent builds the URL, marks a retry as possible, shows the progress bar
 * and blocks touches. NoteWebViewClient then trims the finished page with injected script and
 * lifts the block. TitleChromeClient checks page titles for error markers: the first failure after
 * a load tries an alias URL once, and otherwise a fixed message page is shown. TextZoomReceiver,
 * registered in onResume and unregistered in onPause, reapplies the text zoom derived from the
 * font-size preference.
 */
package talravia.god.father.bibleesv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import talravia.god.father.bibleesv.AppUtils;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.data.AppPreferences;
import talravia.god.father.bibleesv.logic.bible.BibleCatalog;

import java.util.ArrayList;

public class NoteFragment extends Fragment
{
	private View rootView;
	private WebView webView;
	/**
	 * The tag NavigationFragment uses to add and show this fragment, and the value isNoteTab
	 * compares with.
	 */
	public static String TAG="note";

	private Button setDefaultButton;

	private Spinner typeSpinner;
	/**
	 * Commentary name of the last load; the title check uses it to look up an alias URL.
	 */
	private String currentType;
	/**
	 * Book and chapter of the last load, which reloadIfChanged compares with MyApp's current
	 * values.
	 */
	private String lastBook;
	private int lastChapter = 0;
	/**
	 * Set by each load and cleared at the first error title, so only one alias retry happens per
	 * load.
	 */
	private boolean retryPending = false;

	/**
	 * After each page finishes, injects a script that appends line breaks to the body, hides the
	 * first center element and every link. It then hides the progress bar and lifts the touch
	 * block that loadSelectedContent set.
	 */
	public class NoteWebViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);

			// One javascript: URL defines the function and a second one runs it.
			view.loadUrl("javascript:function hideOther() {"
					+ "document.getElementsByTagName('body')[0].innerHTML = document.getElementsByTagName('body')[0].innerHTML + ' <br/><br/><br/><br/><br/><br/><br/>';"
					+ "document.getElementsByTagName('center')[0].style.display='none';"
					+ "var arr = document.getElementsByTagName('a');"
					+ "for( i=0; i< arr.length; i++) {"
					+ "arr[i].style.display = 'none';"
					+ "}  }");

			view.loadUrl("javascript:hideOther();");

			// progressBar is null after onDestroyView() has run.
			if (progressBar == null) return;

			progressBar.setVisibility(View.GONE);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads link targets in this same WebView and returns true, so navigation stays inside
			// the fragment.
			view.loadUrl(url);
			return true;
		}
	}
	
	TextZoomReceiver textZoomReceiver;
	
	RelativeLayout progressBar;

	/**
	 * Font size divided by 20, times 1.25, as a percent. A size of 20 gives 125 and a size of 16
	 * gives 100.
	 */
	private int computeTextZoom() {
		float scale = AppPreferences.getFontSize() / 20.0f;
		scale = scale * 1.25f;
		return (int) (scale * 100);
	}

	/**
	 * Reapplies the zoom when a refresh or content-change broadcast arrives; it does nothing
	 * before the WebView exists.
	 */
	class TextZoomReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (webView == null) return;
			int textZoom = computeTextZoom();
			webView.getSettings().setTextZoom(textZoom);
		}
	}
	
	/**
	 * Detects failed loads by the page title: it looks for "404", "500", a fixed not-found text,
	 * or "Error".
	 */
	public class TitleChromeClient extends WebChromeClient {
		
		private void showNoDetail(WebView view)
		{
			String html = "<html><body><h2>该章节暂无该类型对应的详解。</h2>\n</body></html>";
			view.loadData(html, "text/html; charset=utf-8", null);
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
		      super.onReceivedTitle(view, title);

		      if (retryPending)
		      {
		    	  // First attempt: check if the page is a 404/error page
		    	  if (title.contains("404") || title.contains("500") || title.contains("无法找到该页") || title.contains("Error"))
		    	  {
		    		  // Cleared before the alias load, so an error title on the alias page falls
		    		  // to the branch below and shows the message page.
		    		  retryPending = false;

		    		  // Retry with the alternative commentary URL if there is one
		    		  if (BibleCatalog.getInstance().hasCommentaryAlias(currentType))
		    		  {
		    			  String aliasUrl = BibleCatalog.getInstance().buildCompactCommentaryUrl(currentType, MyApp.currentBook, MyApp.currentChapter);
		    			  view.loadUrl(aliasUrl);
		    		  }
		    		  else
		    		  {
		    			  showNoDetail(view);
		    		  }
		    	  }
		      }
		      else
		      {
		    	  if (title.contains("404") || title.contains("500") || title.contains("无法找到该页") || title.contains("Error"))
		    	  {
		    		  showNoDetail(view);
		    	  }
		      }
		}
	}
	  
	/**
	 * Load content for the currently selected commentary type/book/chapter.
	 * Shows the progress bar, blocks touch input while loading, and tracks the loaded context.
	 */
	private void loadSelectedContent()
	{
		if (typeSpinner == null)
			return;

		int position = typeSpinner.getSelectedItemPosition();
		// The spinner position is mapped to a commentary name through the same catalog list that
		// filled the adapter.
		String type = BibleCatalog.getInstance().getCommentaryName(position);

		String url = BibleCatalog.getInstance().buildCommentaryUrl(type, MyApp.currentBook, MyApp.currentChapter);

		// Set before loadUrl, so the title callback for this load sees that a retry is still
		// allowed.
		retryPending = true;
		currentType = type;
		webView.loadUrl(url);
		lastBook = MyApp.currentBook;
		lastChapter = MyApp.currentChapter;

		progressBar.setVisibility(View.VISIBLE);
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	/**
	 * Hide loading progress bar and restore touch input.
	 */
	public void hideProgress() {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	/**
	 * Set up the commentary type spinner with available options
	 * and select the saved commentary type.
	 */
	private void setupTypeSpinner()
	{
		typeSpinner = (Spinner) rootView.findViewById(R.id.spinnerTypes);
		ArrayList<String> items = BibleCatalog.getInstance().getCommentaryNames();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				rootView.getContext(), R.layout.spinner_item,
				items);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);

		// Set to saved preference
		String savedName = AppPreferences.getCommentaryType();
		// The saved name is mapped back to its index in that list, so the spinner opens on the
		// saved commentary.
		int position = BibleCatalog.getInstance().indexOfCommentary(savedName);
		typeSpinner.setSelection(position);

		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				loadSelectedContent();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Set up the "set default" button to persist the selected commentary type
	 * as the default preference.
	 */
	private void setupDefaultButton()
	{
		setDefaultButton = (Button) rootView.findViewById(R.id.btSetDefault);
		setDefaultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the displayed name, which setupTypeSpinner later maps back to an index
				// with indexOfCommentary.
				AppPreferences.setCommentaryType((String) typeSpinner.getSelectedItem());
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// One receiver handles two actions. onPause unregisters it, so zoom updates arrive only
		// while the fragment is resumed.
		AppUtils.registerLocalReceiver(textZoomReceiver, R.string.refresh_content);
		AppUtils.registerLocalReceiver(textZoomReceiver, R.string.change_content);
	}
	
	@Override
    public View onCreateView(LayoutInflater inf, final ViewGroup vg, Bundle savedInstanceState)
    {		
		// Inflate the layout
		rootView = inf.inflate(R.layout.fragment_note, vg, false);

		// A setup failure is printed, and the partly prepared view is still returned.
		try
		{
			setupDefaultButton();
			setupTypeSpinner();

			webView = (WebView) rootView.findViewById(R.id.webview);
			webView.setWebViewClient(new NoteWebViewClient());
			webView.setWebChromeClient(new TitleChromeClient());
			webView.getSettings().setJavaScriptEnabled(true);

			int textZoom = computeTextZoom();
			webView.getSettings().setTextZoom(textZoom);

			// Created here and registered in onResume, which runs after onCreateView.
			textZoomReceiver = new TextZoomReceiver();

			progressBar = (RelativeLayout) rootView.findViewById(R.id.progressbar);
			progressBar.setVisibility(View.GONE);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		    
		return rootView;	
	}

	@Override
	public void onPause() {
		super.onPause();
		android.support.v4.content.LocalBroadcastManager.getInstance(MyApp.instance).unregisterReceiver(textZoomReceiver);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulled so that the page-finished callback and isProgressVisible can tell the view is
		// gone.
		progressBar = null;
	}

	public boolean isProgressVisible() {
		if (progressBar == null) return false;
		return progressBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * Reload the content unless the current book and chapter are already shown.
	 */
	public void reloadIfChanged() {
		// Skips the reload when the book and chapter match the last load.
		if (lastChapter == MyApp.currentChapter && lastBook.equals(MyApp.currentBook)) return;
		loadSelectedContent();
	}
}
