/*
 * Holds two mutable flags that callers set; both start false, and nothing here reads them back.
 */
package talravia.god.father.bibleesv.logic;

/**
 * Flags about what the user is doing now: whether the Bible text is being read and whether it
 * has been scrolled.
 */
public class AppState {
    private boolean reading = false;
    private boolean scrolled = false;

    public void setReading(boolean reading) {
        this.reading = reading;
    }

    public void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
    }
}
