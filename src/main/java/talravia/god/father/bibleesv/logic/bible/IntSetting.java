/*
 * Caches the font size from AppPreferences; getValue returns 0 until loadValue runs, and setValue
 * updates both the cache and the stored preference.
 */
package talravia.god.father.bibleesv.logic.bible;

import talravia.god.father.bibleesv.logic.data.AppPreferences;

public class IntSetting {
	public static IntSetting instance = new IntSetting();
	private int value = 0;
	public IntSetting() {
	}
	
	public void loadValue(){
		value = AppPreferences.getFontSize();
	}
	
	public void setValue(int value){
		this.value = value;
		AppPreferences.setFontSize(value);
	}
	
	public int getValue(){
		return value;
	}
}
