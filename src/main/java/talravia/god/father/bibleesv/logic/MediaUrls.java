/*
 * Builds the audio address of the current chapter from three parts: a stored base address, a
 * language folder chosen from the bilingual flags, the language mode and the Cantonese switch, and
 * the book's one-based number. The base is read from preferences on every call, so setBaseUrl
 * takes effect on the next address.
 */
package talravia.god.father.bibleesv.logic;

import android.content.Context;
import android.content.SharedPreferences;

import talravia.god.father.bibleesv.MyApp;

/**
 * Address of the audio of the current book and chapter:
 * base/language/book number/chapter.mp3, the book numbered from 1 in Bible order. The base address
 * is a setting (preferences "media", key "base").
 */
public class MediaUrls {
    /** Bilingual playing: the chapter is played in two segments, one of them English. */
    public static boolean bilingual = false;
    /** In bilingual playing, the segment now playing is the English one. */
    public static boolean englishSegment = false;

    private static final String DEFAULT_BASE = "http://localhost/audio";

    public static String getBaseUrl() {
        SharedPreferences prefs = MyApp.instance.getSharedPreferences("media", Context.MODE_PRIVATE);
        return prefs.getString("base", DEFAULT_BASE);
    }

    public static void setBaseUrl(String url) {
        MyApp.instance.getSharedPreferences("media", Context.MODE_PRIVATE).edit().putString("base", url).commit();
    }

    /**
     * English for an English segment or, outside bilingual playing, an English-led language mode
     * (languageMode 1). Chinese is Cantonese when the Cantonese switch is on in a Cantonese-led
     * mode (languageMode 2), otherwise Mandarin.
     */
    private static String language() {
        // In bilingual playing, the English choice follows only englishSegment; a non-English
        // segment still picks Cantonese or Mandarin by languageMode. For example, bilingual with
        // englishSegment false, languageMode 2 and cantonese on gives cantonese.
        boolean english = bilingual ? englishSegment : 1 == MyApp.languageMode;
        if (english) {
            return "english";
        }
        if (VerseFormatter.cantonese && 2 == MyApp.languageMode) {
            return "cantonese";
        }
        return "mandarin";
    }

    public static String getAudioUrl() {
        // Adding 1 makes the book index one-based: index 42 with chapter 3 in English gives
        // base/english/43/3.mp3.
        int book = MyApp.nivCache.indexOfBook(MyApp.currentBook) + 1;
        return getBaseUrl() + "/" + language() + "/" + book + "/" + MyApp.currentChapter + ".mp3";
    }
}
