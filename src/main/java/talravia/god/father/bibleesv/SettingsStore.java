package talravia.god.father.bibleesv;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every value is written both to SharedPreferences and to a JSON file. Reads prefer the
 * preferences and fall back to the file. get and put are synchronized: a position is saved on a
 * background thread while the main thread reads other values.
 */
public class SettingsStore {
    private Context appContext = null;
    // 配置保存文件，相对于StorageUtils.rootPath
    private String filePath = "";
    // 配置保存sharedPreferences名称
    private String prefsName = "";

    private JSONObject jsonCache;

    /**
     * The odd default marks a missing key, so a stored value equal to it also reads as missing.
     * Returns null until init has been called.
     */
    private String getFromPrefs(String key) {
        if(appContext == null) return null;

        SharedPreferences prefs = appContext.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        String defVal = "fdlh!*#";
        String val = prefs.getString(key, defVal);
        if(val.equals(defVal)) val = null;

        return val;
    }

    /**
     * Each lookup re-reads the whole file into jsonCache. If the file cannot be read or parsed,
     * jsonCache becomes null, and the next put reads it again or starts from an empty object.
     */
    private String getFromFile(String key) {
        if(!StorageUtils.fileExists(filePath)) {
            if(jsonCache==null) jsonCache = new JSONObject();
            return null;
        }

        jsonCache = JsonFiles.readFile(filePath);
        if(jsonCache == null) return null;

        if(!jsonCache.has(key))
            return null;

        try {
            return jsonCache.getString(key);
        }catch(JSONException e) {
            MyApp.logError(e);
        }

        return null;
    }

    // 向SharedPreferences保存字符串
    private void putToPrefs(String key, String value) {
        if(appContext == null) return;

        //--生成一个存储内容的对象
        SharedPreferences prefs = appContext.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);

        //--生成一个编辑器
        SharedPreferences.Editor editor = prefs.edit();

        //--存储数据
        editor.putString(key, value);

        //--提交
        editor.commit();
    }

    private void putToFile(String key, String value) {
        // writeFile does not create parent directories, so this directory is made first.
        StorageUtils.makeDir("/biblece");

        try {
            // The file's other keys are kept when no lookup has read it yet.
            if(jsonCache==null && StorageUtils.fileExists(filePath)) jsonCache = JsonFiles.readFile(filePath);
            if(jsonCache==null) jsonCache = new JSONObject();
            jsonCache.put(key, value);

        } catch (Exception e) {
            MyApp.logError(e);
        }

        // The whole cached object is written, so afterwards the file holds exactly the keys in
        // jsonCache.
        JsonFiles.writeFile(jsonCache, filePath);
    }

    public synchronized String get(String key, String defaultValue) {
        String prefsValue = getFromPrefs(key);
        if(prefsValue != null) return prefsValue;

        String fileValue = getFromFile(key);
        if(fileValue == null) return defaultValue;

        return fileValue;
    }

    /**
     * Must be called before use. Until then, preference reads return null and preference writes
     * are skipped.
     */
    public void init(Context context, String file, String prefs) {
        appContext = context;
        filePath = file;
        prefsName = prefs;
    }

    public synchronized void put(String key, String value) {
        putToPrefs(key, value);
        putToFile(key, value);
    }
}
