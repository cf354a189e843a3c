/*
 * Keeps a running reading-time total in milliseconds, stored in a SettingsStore. initialize
 * creates the store and loads the saved total, addElapsed grows it in memory only, and commit
 * writes it back. store is set only by initialize, which getElapsed runs when needed. commit
 * therefore needs one of them first, and initialize replaces the in-memory total, so it runs
 * before addElapsed.
 */
package talravia.god.father.bibleesv.logic.timing;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.SettingsStore;

/**
 * Accumulated reading time in milliseconds. initialize loads the committed total, addElapsed adds
 * to it in memory and commit stores it, so the total survives a restart.
 */
public class Stopwatch {
    private SettingsStore store;
    private long elapsed = 0;

    public boolean isInitialized() {
        return store != null;
    }

    public void initialize() {
        store = new SettingsStore();
        store.init(MyApp.instance, "/biblece/reading_time.json", "reading_time");
        try {
            // A stored value that is not a whole number resets the total to 0.
            elapsed = Long.parseLong(store.get("elapsed", "0"));
        } catch (NumberFormatException e) {
            elapsed = 0;
        }
    }

    public void addElapsed(long millis) {
        elapsed += millis;
    }

    public void commit() {
        store.put("elapsed", Long.toString(elapsed));
    }

    /**
     * Loads the committed total first when initialize has not run yet.
     */
    public long getElapsed() {
        if (!isInitialized()) initialize();
        return elapsed;
    }

    public boolean hasElapsedTime() {
        return getElapsed() > 0;
    }
}
