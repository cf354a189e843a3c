/*
 * Exposes a process-wide flag whose value is read fresh from the external-storage preference in
 * AppPreferences on every isActive call.
 */
package talravia.god.father.bibleesv.logic.bible;

import talravia.god.father.bibleesv.logic.data.AppPreferences;

public class BooleanSetting {
	public static BooleanSetting instance = new BooleanSetting();
	private boolean enabled = false;
	private BooleanSetting() {
	}
	
	public boolean isActive()
    {   
        return AppPreferences.isExternalStorage();
    }
}
