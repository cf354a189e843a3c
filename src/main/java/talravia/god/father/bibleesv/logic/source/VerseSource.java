/*
 * Maps a verse number to the heading shown before it. put replaces any heading already stored for
 * that verse, and a verse without one reads as null.
 */
package talravia.god.father.bibleesv.logic.source;

import java.util.HashMap;

/**
 * The headings of one chapter, each placed before a verse.
 */
public class VerseSource {
    private HashMap<Integer, String> headings = new HashMap<Integer, String>();

    public void put(int verse, String heading) {
        headings.put(verse, heading);
    }

    /**
     * The heading shown before this verse, or null when there is none.
     */
    public String getHeading(int verse) {
        return headings.get(verse);
    }
}
