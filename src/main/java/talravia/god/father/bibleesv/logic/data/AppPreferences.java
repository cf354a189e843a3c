/*
 * Typed static accessors over one shared SettingsStore. Each getter reads a string by key, with
 * its default passed in as text, then parses the result back. Each setter writes String.valueOf of
 * its value. The store is created lazily from MyApp.instance, so none of this works before the
 * application object exists. A setting's getter and setter must use the same key, and the defaults
 * in the getters are what the app sees until a value is saved.
 */
package talravia.god.father.bibleesv.logic.data;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.SettingsStore;
import talravia.god.father.bibleesv.fragments.BibleTextFragment;
import talravia.god.father.bibleesv.logic.theme.ThemeManager;

/**
 * The user's settings. Every value goes through one SettingsStore, so it is kept in the
 * SharedPreferences and mirrored to a JSON file under StorageUtils.rootPath.
 */
public class AppPreferences {
    /**
     * Both are handed to SettingsStore.init: FILE is the JSON mirror's path and PREFS the
     * preferences name.
     */
    private static final String FILE = "/biblece/settings.json";
    private static final String PREFS = "settings";

    private static SettingsStore store;
    /**
     * Compared by identity with MyApp.instance, so a new application object gets a fresh store.
     */
    private static MyApp storeApp;

    /**
     * The last reading position; Genesis 1:1 until one is saved.
     */
    public static class SavedPosition {
        public String book;
        public int chapter;
        public int verse;
    }

    /**
     * Created on first use with MyApp.instance, so the application must have been created; made
     * again when MyApp.instance is another application object.
     */
    private static SettingsStore store() {
        if (store == null || storeApp != MyApp.instance) {
            store = new SettingsStore();
            store.init(MyApp.instance, FILE, PREFS);
            storeApp = MyApp.instance;
        }
        return store;
    }

    private static String getString(String key, String defaultValue) {
        return store().get(key, defaultValue);
    }

    /**
     * A stored value that is not a whole number, such as "abc", falls back to the default instead
     * of throwing.
     */
    private static int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(store().get(key, Integer.toString(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        // Boolean.parseBoolean is true only for "true", in any case. Any other stored text reads
        // as false, even when the default is true.
        return Boolean.parseBoolean(store().get(key, Boolean.toString(defaultValue)));
    }

    private static void put(String key, Object value) {
        // Every value is stored as text. String.valueOf turns a null book into "null", and
        // getString later returns that text as it is.
        store().put(key, String.valueOf(value));
    }

    public static void savePosition(String book, int chapter, int verse) {
        put("book", book);
        put("chapter", chapter);
        put("verse", verse);
    }

    public static SavedPosition loadPosition() {
        SavedPosition position = new SavedPosition();
        // Each key is read separately with its own default, so a missing key falls back alone. For
        // example, a saved book with no saved chapter gives chapter 1 of that book.
        position.book = getString("book", "Genesis");
        position.chapter = getInt("chapter", 1);
        position.verse = getInt("verse", 1);
        return position;
    }

    /**
     * A missing or unknown name gives E_LANGUAGE_TYPE_BILINGUAL_E_M.
     */
    public static BibleTextFragment.LanguageType loadLanguageType() {
        BibleTextFragment.LanguageType defaultType = BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_BILINGUAL_E_M;
        return defaultType.parse(getString("language_type", defaultType.name()));
    }

    public static void saveLanguageType(BibleTextFragment.LanguageType type) {
        // The enum constant's name() is stored, so renaming a constant makes older saved values
        // unknown, and they then load as the default.
        put("language_type", type.name());
    }

    /**
     * The theme name; ThemeManager.themeDefault until one is saved.
     */
    public static String getTheme() {
        return getString("theme", ThemeManager.themeDefault);
    }

    public static void setTheme(String name) {
        put("theme", name);
    }

    /**
     * The text font size, 20 until one is saved.
     */
    public static int getFontSize() {
        return getInt("font_size", 20);
    }

    public static void setFontSize(int value) {
        put("font_size", value);
    }

    /**
     * Whether files go to external storage.
     */
    public static boolean isExternalStorage() {
        return getBoolean("external_storage", false);
    }

    public static boolean isShowHeading() {
        return getBoolean("show_heading", true);
    }

    public static void setShowHeading(boolean show) {
        put("show_heading", show);
    }

    public static boolean isPortrait() {
        return getBoolean("portrait", false);
    }

    public static void setPortrait(boolean portrait) {
        put("portrait", portrait);
    }

    public static boolean isCopyVerseSource() {
        return getBoolean("copy_verse_source", true);
    }

    public static void setCopyVerseSource(boolean copy) {
        put("copy_verse_source", copy);
    }

    public static boolean isAutoStopAudio() {
        return getBoolean("auto_stop_audio", false);
    }

    public static void setAutoStopAudio(boolean autoStop) {
        put("auto_stop_audio", autoStop);
    }

    /**
     * The number the user entered for the auto-stop delay, 30 until one is saved.
     */
    public static int getAutoStopAudioTime() {
        return getInt("auto_stop_audio_time", 30);
    }

    public static void setAutoStopAudioTime(int time) {
        put("auto_stop_audio_time", time);
    }

    public static boolean isKeepScreenOn() {
        return getBoolean("keep_screen_on", false);
    }

    public static void setKeepScreenOn(boolean keepOn) {
        put("keep_screen_on", keepOn);
    }

    public static boolean isChapterSelection() {
        return getBoolean("chapter_selection", true);
    }

    public static void setChapterSelection(boolean enabled) {
        put("chapter_selection", enabled);
    }

    public static String getCommentaryType() {
        return getString("commentary_type", "");
    }

    public static void setCommentaryType(String name) {
        put("commentary_type", name);
    }

    /**
     * 0 next, 1 loop, 2 Chinese then English, 3 English then Chinese.
     */
    public static int getPlayingMode() {
        // A number outside 0 to 3 is returned as stored; only non-numeric text falls back to 0.
        return getInt("playing_mode", 0);
    }

    public static void setPlayingMode(int mode) {
        put("playing_mode", mode);
    }

    /**
     * An index into the speed choices; 2 is normal speed.
     */
    public static int getPlayingSpeed() {
        // The index is returned as stored, so callers must check it against the choices they hold.
        return getInt("playing_speed", 2);
    }

    public static void setPlayingSpeed(int index) {
        put("playing_speed", index);
    }

    public static boolean isCantonese() {
        // Stored under the key "cantonese_audio", which differs from the method name; use that key
        // when reading the stored data.
        return getBoolean("cantonese_audio", false);
    }

    public static void setCantonese(boolean cantonese) {
        put("cantonese_audio", cantonese);
    }

    public static boolean isFontFollowEnabled() {
        return getBoolean("font_follow", false);
    }

    public static void setFontFollowEnabled(boolean follow) {
        put("font_follow", follow);
    }
}
