/*
 * Cycles through a fixed list of seven tip string resources. The last shown index is kept in the
 * "tip" SharedPreferences, so each call, even after a restart, returns the next tip and wraps
 * around after the last one.
 */
package talravia.god.father.bibleesv.logic.bible;

import android.content.Context;
import android.content.SharedPreferences;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;

import java.util.ArrayList;

public class TipRotator {
	private ArrayList<Integer> tipIds;
	
	public TipRotator()
	{
		loadTips();
	}
	
	private void saveLastIndex(int val)
	{
		SharedPreferences sp = MyApp.instance.getApplicationContext().getSharedPreferences("tip", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("lastindex", val);
		editor.commit();
	}
	
	/**
	 * The order of these adds is the order in which the tips are shown.
	 */
	private void loadTips()
	{
		tipIds = new ArrayList<Integer>();
		tipIds.add(R.string.tip_note);
		tipIds.add(R.string.tip_highlight);
		tipIds.add(R.string.tip_copy);
		tipIds.add(R.string.tip_share);
		tipIds.add(R.string.tip_theme);
		tipIds.add(R.string.tip_font_size);
		tipIds.add(R.string.tip_feedback);
	}
	
	private int loadLastIndex()
	{
		SharedPreferences sp = MyApp.instance.getApplicationContext().getSharedPreferences("tip", Context.MODE_PRIVATE);
		return sp.getInt("lastindex", -1);
	}
	
	/**
	 * With nothing stored, -1 becomes 0, so the first tip comes first. After index 6 the next call
	 * wraps to 0. Any exception returns null.
	 */
	public String nextTip()
	{
		try {
			int index = loadLastIndex();
			int tipId;
			index++;
			int count = tipIds.size();
			if(index>=count) index = 0;
			index = index<0 ? 0 : index;
			// The index is saved before the lookup, so the next call advances even if getString
			// fails.
			saveLastIndex(index);
			tipId = tipIds.get(index);
			return MyApp.instance.getString(tipId);
		} catch(Exception e) {
		}
		return null;
	}
}
