/*
 * Holds the reading history in memory and writes it only when save is called. It reuses
 * BookmarkManager's entry format, its copy and its file helpers. addEntry and save synchronize on
 * this object, so a save does not walk the list while an entry is being appended.
 */
package talravia.god.father.bibleesv.logic.data;

import talravia.god.father.bibleesv.logic.HighlightStore;

import java.util.ArrayList;

/**
 * The reading history: one entry per position change, oldest first, kept in a JSON file under
 * StorageUtils.rootPath. addEntry only adds in memory; save writes the file.
 */
public class SettingsSync {
    private static final String FILE = "/biblece/history.json";

    private ArrayList<HighlightStore.HighlightEntry> entries = new ArrayList<>();

    public void load() {
        entries = BookmarkManager.readEntries(FILE);
    }

    public synchronized void addEntry(HighlightStore.HighlightEntry entry) {
        // Stores a copy, so the caller may keep reusing its entry object.
        entries.add(BookmarkManager.copy(entry));
    }

    public int count() {
        return entries.size();
    }

    public synchronized void save() {
        BookmarkManager.writeEntries(FILE, entries);
    }

    public ArrayList<HighlightStore.HighlightEntry> getEntries() {
        return entries;
    }
}
