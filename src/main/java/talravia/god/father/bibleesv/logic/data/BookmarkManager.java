/*
 * Keeps highlighted verses in a list in memory and rewrites the whole JSON file after every add or
 * remove. Each entry is written as an object with the keys b, c and v inside an "entries" array.
 * readEntries, writeEntries and copy are package-visible and are shared with SettingsSync, which
 * uses the same format for the history file. The list stays empty until load reads the file.
 */
package talravia.god.father.bibleesv.logic.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import talravia.god.father.bibleesv.JsonFiles;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.StorageUtils;
import talravia.god.father.bibleesv.logic.HighlightStore;

import java.util.ArrayList;

/**
 * The highlighted verses, kept in a JSON file under StorageUtils.rootPath. Each change is saved
 * at once.
 */
public class BookmarkManager {
    private static final String FILE = "/biblece/highlights.json";

    /**
     * load replaces this list instead of refilling it, so a list taken from getEntries before a
     * load no longer follows later changes.
     */
    private ArrayList<HighlightStore.HighlightEntry> entries = new ArrayList<>();

    public void load() {
        entries = readEntries(FILE);
    }

    public boolean contains(HighlightStore.HighlightEntry entry) {
        // contains and remove use the entry's equals. remove drops only the first equal entry, and
        // it rewrites the file even when nothing matched.
        return entries.contains(entry);
    }

    /**
     * Stores a copy, so the caller may reuse the entry.
     */
    public void add(HighlightStore.HighlightEntry entry) {
        // There is no duplicate check; callers test contains first if a verse should appear only
        // once.
        entries.add(copy(entry));
        writeEntries(FILE, entries);
    }

    public void remove(HighlightStore.HighlightEntry entry) {
        entries.remove(entry);
        writeEntries(FILE, entries);
    }

    public int count() {
        return entries.size();
    }

    /**
     * The highlights in the order they were added.
     */
    public ArrayList<HighlightStore.HighlightEntry> getEntries() {
        return entries;
    }

    static HighlightStore.HighlightEntry copy(HighlightStore.HighlightEntry entry) {
        HighlightStore.HighlightEntry result = new HighlightStore.HighlightEntry();
        result.book = entry.book;
        result.chapter = entry.chapter;
        result.verse = entry.verse;
        return result;
    }

    /**
     * Reads the "entries" array of the file; a missing or unreadable file gives an empty list.
     */
    static ArrayList<HighlightStore.HighlightEntry> readEntries(String file) {
        ArrayList<HighlightStore.HighlightEntry> result = new ArrayList<>();
        if (!StorageUtils.fileExists(file)) return result;
        JSONObject root = JsonFiles.readFile(file);
        if (root == null) return result;
        try {
            // A missing key or a wrong type throws JSONException, which is logged. Entries parsed
            // before it are kept, so a damaged file yields a partial list.
            JSONArray arr = root.getJSONArray("entries");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                HighlightStore.HighlightEntry entry = new HighlightStore.HighlightEntry();
                entry.book = obj.getString("b");
                entry.chapter = obj.getInt("c");
                entry.verse = obj.getInt("v");
                result.add(entry);
            }
        } catch (JSONException e) {
            MyApp.logError(e);
        }
        return result;
    }

    static void writeEntries(String file, ArrayList<HighlightStore.HighlightEntry> entries) {
        try {
            JSONArray arr = new JSONArray();
            for (HighlightStore.HighlightEntry entry : entries) {
                JSONObject obj = new JSONObject();
                obj.put("b", entry.book);
                obj.put("c", entry.chapter);
                obj.put("v", entry.verse);
                arr.put(obj);
            }
            JSONObject root = new JSONObject();
            root.put("entries", arr);
            // The folder is made before each write, so the first save also works on fresh storage.
            StorageUtils.makeDir("/biblece");
            JsonFiles.writeFile(root, file);
        } catch (JSONException e) {
            MyApp.logError(e);
        }
    }
}
