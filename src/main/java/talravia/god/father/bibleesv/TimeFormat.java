/*
 * Formats milliseconds as zero-padded minutes and seconds, e.g. 125000 gives "02:05".
 */
package talravia.god.father.bibleesv;

public class TimeFormat {
    public static String formatMillis(int miliseconds) {
        int seconds = miliseconds / 1000;
        int min = seconds / 60;
        seconds -= min * 60;

        return String.format("%02d:%02d", min, seconds);
    }
}
