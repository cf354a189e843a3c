/*
 * Wraps a ThemeManager so themes can be listed, looked up by position or name, and switched.
 * setSource applies the theme, saves it in AppPreferences and broadcasts a content refresh. The
 * constructor restores the saved theme through the same path.
 */
package talravia.god.father.bibleesv.logic.bible;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.data.AppPreferences;
import talravia.god.father.bibleesv.logic.theme.ThemeManager;

import java.util.ArrayList;

public class QuoteSource {
	private static QuoteSource instance;
	
	public static QuoteSource getInstance()
	{
		if(instance==null) instance = new QuoteSource();
		return instance;
	}
	
	private ThemeManager store;
	
	public QuoteSource()
	{
		store = new ThemeManager();
		// Restoring goes through setSource, so building an instance also saves the theme again and
		// broadcasts a refresh.
		setSource(AppPreferences.getTheme());
	}
	
	private void notifyRefresh()
	{
		// Any failure to broadcast is dropped, so the theme change and the saved preference still
		// stand.
		try {
			MyApp.broadcastAction(R.string.refresh_content);
		} catch(Exception e) {
		}
	}
	
	public String textAt(int po)
	{
		ArrayList<String> source = store.getThemeNames();
		// A position outside the list returns null instead of throwing.
		if(po<0 || po>=source.size()) return null;
		return source.get(po);
	}
	
	public void setSource(String name)
	{
		store.setTheme(name);
		AppPreferences.setTheme(name);
		notifyRefresh();
	}
	
	/**
	 * Returns the first position whose name equals text, or -1.
	 */
	public int indexOfText(String text)
	{
		int result = -1;
		ArrayList<String> source = store.getThemeNames();
		int n = source.size();
		for(int i=0;i<n;i++) {
			String item = source.get(i);
			if(!item.equals(text)) continue;
			result = i;
			break;
		}
		return result;
	}
	
	public String sourceName()
	{
		return store.getTheme();
	}
	
	public int getStyleRes() {
		return store.getStyleRes();
	}
	
	public ArrayList<String> getAll()
	{
		return store.getThemeNames();
	}
}
