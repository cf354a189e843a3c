/*
 * Persists a single URL string in the private shared-preferences file "url" under key "u".
 * getSavedUrl returns null until saveUrl has stored something, and MyApp.appContext must already
 * be set.
 */
package talravia.god.father.bibleesv.logic.network;

import android.content.Context;
import android.content.SharedPreferences;

import talravia.god.father.bibleesv.MyApp;

public class UrlStore {

    public static String getSavedUrl()
    {
        SharedPreferences storage =
                MyApp.appContext.getApplicationContext().getSharedPreferences("url", Context.MODE_PRIVATE);

        return storage.getString("u", null);
    }

    public static void saveUrl(String url)
    {
        SharedPreferences.Editor storageEditor =
                MyApp.appContext.getApplicationContext().getSharedPreferences("url", Context.MODE_PRIVATE).edit();

        storageEditor.putString("u", url);
        // commit writes synchronously, so a getSavedUrl right afterwards sees the new value.
        storageEditor.commit();
    }
}
