/*
 * Application object that keeps the app's shared state in static fields and builds its services.
 * onCreate sets instance and starts the Facebook and Crashlytics SDKs; initialize, guarded by
 * initLock and the initialized flag, then loads the storage path, preferences, the three Bible
 * text caches, the bookmark and settings stores, the share helpers, the user profile and reading
 * session, and starts a remote login. Other code reads the current book, chapter and verse and the
 * language settings from the statics here. setCurrentPosition and changeContent change the reading
 * place and tell the rest of the app through local broadcasts.
 */
package talravia.god.father.bibleesv;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import talravia.god.father.bibleesv.fragments.BibleTextFragment;
import talravia.god.father.bibleesv.logic.ActivityHelper;
import talravia.god.father.bibleesv.logic.AdService;
import talravia.god.father.bibleesv.logic.AlarmNotification;
import talravia.god.father.bibleesv.logic.AppState;
import talravia.god.father.bibleesv.logic.DailyVerseProvider;
import talravia.god.father.bibleesv.logic.HighlightStore;
import talravia.god.father.bibleesv.logic.ReadingTimeTracker;
import talravia.god.father.bibleesv.logic.TaskRunner;
import talravia.god.father.bibleesv.logic.bible.BibleVersion;
import talravia.god.father.bibleesv.logic.data.AppPreferences;
import talravia.god.father.bibleesv.logic.data.BookmarkManager;
import talravia.god.father.bibleesv.logic.data.BookmarkRepository;
import talravia.god.father.bibleesv.logic.data.SettingsSync;
import talravia.god.father.bibleesv.logic.data.UserProfile;
import talravia.god.father.bibleesv.logic.data.VerseIndex;
import talravia.god.father.bibleesv.logic.network.Hub;
import talravia.god.father.bibleesv.logic.network.ProfileCallbacks;
import talravia.god.father.bibleesv.logic.network.ProfileService;
import talravia.god.father.bibleesv.logic.bible.BooleanSetting;
import talravia.god.father.bibleesv.logic.bible.IntSetting;
import talravia.god.father.bibleesv.logic.bible.QuoteSource;
import talravia.god.father.bibleesv.logic.bible.ReadingPlan;
import talravia.god.father.bibleesv.logic.share.FacebookShare;
import talravia.god.father.bibleesv.logic.share.QqShare;
import talravia.god.father.bibleesv.logic.share.WeChatShare;
import talravia.god.father.bibleesv.logic.share.WeiboShare;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Locale;

public class MyApp extends MultiDexApplication {
    /**
     * Stays at "uninit" unless loadVersionName reads the package version.
     */
    public static String versionName = "uninit";
    public static Context appContext;
    /**
     * Set in onCreate; broadcastAction, showToast and setCurrentPosition all use it, so they need
     * onCreate to have run.
     */
    public static MyApp instance;

    /**
     * Genesis 1:1 is used until loadLanguageSettings replaces it with the saved position.
     */
    public static String currentBook = "Genesis";
    public static int currentChapter = 1;
    public static int currentVerse = 1;

    public static BibleTextFragment.LanguageType languageType;
    public static String systemLanguage;
    /**
     * Set by updateLanguageMode to 0, 1 or 2 according to languageType.
     */
    public static byte languageMode;
    public static boolean singleLanguage;

    public static boolean debugMode;
    /** Whether verse numbers are shown in the text. */
    public static boolean showNumbers;
    /** The label passed with every logged event. */
    public static String eventLabel;

    /**
     * Created and loaded once by initBibleData; MarkListActivity lists and deletes marks through
     * it.
     */
    public static BookmarkRepository markStore;
    public static AlarmNotification alarmNotification;
    public static String cachedKey;
    public static BibleVersion nivCache = new BibleVersion();
    public static BibleVersion mandarinCache = new BibleVersion();
    public static BibleVersion cantoneseCache = new BibleVersion();
    public static AppState appState = new AppState();

    public DailyVerseProvider dailyVerseProvider;
    public BookmarkManager bookmarkManager;
    public UserProfile profileStore;
    public SettingsSync settingsSync;
    public AdService adService;
    public WeChatShare weChatShare;

    public ReadingTimeTracker userSession;
    public QqShare qqShare;
    public WeiboShare weiboShare;
    public Hub remoteService;
    public TaskRunner taskRunner;
    public VerseIndex verseIndex;
    public ActivityHelper activityHelper;
    public String userId;

    public FacebookShare facebookShare = new FacebookShare();
    /**
     * Becomes true only when every step of initialize has finished, and is written while holding
     * initLock.
     */
    boolean initialized = false;
    private Object initLock = new Object();

    /**
     * The action string comes from the given resource, and the broadcast goes through
     * LocalBroadcastManager, so only receivers in this process get it.
     */
    public static void broadcastAction(int stringResId) {
        Intent intent = new Intent();
        intent.setAction(instance.getString(stringResId));
        LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
    }

    /**
     * Replaces the default uncaught-exception handler. The new handler logs the throwable, then
     * hands it on to the handler it replaced (the crash reporter's or the system's).
     */
    private void installCrashHandler(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                logError(e);
                if (previous != null)
                    previous.uncaughtException(t, e);
            }
        });
    }

    /**
     * The statics are written on the caller's thread, so reads right after this call already see
     * the new place; the broadcasts, the saved position and the new history entry follow on a
     * separate thread.
     */
    public static void setCurrentPosition(final String bookName, final int chapter, final int verse) {
        currentBook = bookName;
        currentChapter = chapter;
        currentVerse = verse;

        Thread bgThread = new Thread() {
            @Override
            public void run() {
                // Locking on settingsSync makes overlapping calls save and record one at a time;
                // settingsSync must already exist, which initBibleData ensures.
                synchronized (instance.settingsSync) {
                    broadcastAction(R.string.change_action_bar);
                    broadcastAction(R.string.reset_media);

                    AppPreferences.savePosition(bookName, chapter, verse);

                    HighlightStore.HighlightEntry entry = new HighlightStore.HighlightEntry();
                    entry.book = bookName;
                    entry.chapter = chapter;
                    entry.verse = verse;

                    instance.settingsSync.addEntry(entry);
                }
            }
        };
        bgThread.start();
    }

    public static void logInfo(String tag, String message) {
        if (debugMode) {
        }
    }

    public static void logEvent(String tag, String label, String message) {
        if (debugMode) {
        }
    }

    public static void showToast(int stringResId) {
        Toast.makeText(instance, stringResId, Toast.LENGTH_SHORT).show();
    }

    public static void logError(Throwable e) {
        e.printStackTrace();
        logErrorWithMessage(e, "");
    }

    public static void logErrorWithMessage(Throwable e, String message) {
        try {
            e.printStackTrace();
        } catch (Exception ignored) {
        }
    }

    public static Locale getAppLocale() {
        // English and the two bilingual types that begin with English give Locale.ENGLISH; every
        // other value, null included, gives Locale.CHINA.
        if (BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_ENGLISH == languageType || BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_BILINGUAL_E_M == languageType ||
                BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_BILINGUAL_E_C == languageType) {
            return Locale.ENGLISH;
        }
        return Locale.CHINA;
    }

    public static void changeContent(String bookName, int chapter, int verse) {
        // change_content is sent right away from the caller's thread, so it can arrive before the
        // two broadcasts that setCurrentPosition sends from its own thread.
        setCurrentPosition(bookName, chapter, verse);
        broadcastAction(R.string.change_content);
    }

    public static void updateLanguageMode() {
        // Mandarin-first types give mode 0 and Cantonese-first types give mode 2, both with
        // singleLanguage false; anything else, such as ENGLISH, BILINGUAL_E_M or null, gives mode
        // 1 with singleLanguage true.
        if (BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_BILINGUAL_M_E == languageType || BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_MANDARIN == languageType ||
                BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_BILINGUAL_M_C == languageType) {
            singleLanguage = false;
            languageMode = 0;
            return;
        }
        if (BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_CANTONESE == languageType || BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_BILINGUAL_C_E == languageType ||
                BibleTextFragment.LanguageType.E_LANGUAGE_TYPE_BILINGUAL_C_M == languageType) {
            singleLanguage = false;
            languageMode = 2;
            return;
        }

        languageMode = 1;
        singleLanguage = true;
    }

    /**
     * Logs in to the remote service; on success it refreshes the account, and once the
     * reading-time threshold is reached it uploads the profile location if needed and submits the
     * reading time.
     */
    private void setupRemoteListeners() {
        remoteService = new Hub();
        ProfileCallbacks.RankAuthListener listener = new ProfileCallbacks.RankAuthListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (!isSuccess)
                    return;
                // A null callback means nothing waits for the account refresh to finish.
                instance.remoteService.secondary.account.refresh(null);
                if (!instance.userSession.isThresholdReached())
                    return;
                if (profileStore.needsUpload()) {
                    String country = profileStore.getCountry();
                    String city = profileStore.getCity();
                    ProfileService.ProfileListener nestedHandler = new ProfileService.ProfileListener() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (!isSuccess)
                                return;
                            // Marked as uploaded only after the server accepts the location.
                            profileStore.markUploaded();
                        }
                    };
                    instance.remoteService.secondary.profile.updateLocation(country, city, nestedHandler);
                }

                if (!instance.userSession.stopwatch.hasElapsedTime())
                    return;

                // The stopwatch reports milliseconds and the rank service takes whole seconds, so
                // 125400 ms is submitted as 125.
                long elapsedSeconds = instance.userSession.stopwatch.getElapsed() / 1000;
                instance.remoteService.secondary.rank.submitTime(elapsedSeconds, null);
            }
        };
        remoteService.secondary.auth.authenticate(listener);
    }

    private void loadVersionName() {
        try {
            versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            MyApp.logError(e);
        }
    }

    private void loadLanguageSettings() {
        languageType = AppPreferences.loadLanguageType();

        Locale locale = Locale.getDefault();
        // Only the language code is kept, such as "en" for an English system locale.
        systemLanguage = locale.getLanguage();

        AppPreferences.SavedPosition position = AppPreferences.loadPosition();
        currentBook = position.book;
        currentChapter = position.chapter;
        currentVerse = position.verse;
    }

    private void initAppContext() {
        installCrashHandler(appContext);
    }

    /**
     * The three text caches load first. An exception at any step skips every later step and is
     * thrown on, so initialize does not count as done. The null checks keep each store from being
     * recreated on a repeated call.
     */
    private void initBibleData() {
        try {
            AssetManager assets = getAssets();
            nivCache.load(assets, "Bible/NIV", false);
            mandarinCache.load(assets, "Bible/Mandarin", true);
            cantoneseCache.load(assets, "Bible/Cantonese", true);

            if (markStore == null) {
                markStore = new BookmarkRepository();
                markStore.load();
            }

            if (bookmarkManager == null) {
                bookmarkManager = new BookmarkManager();
                bookmarkManager.load();
            }

            if (settingsSync == null) {
                settingsSync = new SettingsSync();
                settingsSync.load();
            }
        } catch (Exception e) {
            logError(e);
            throw new RuntimeException(e);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize() {
        // Calls from several threads are serialized here, and any call after a successful run
        // returns at once.
        synchronized (initLock) {
            try {
                if (initialized)
                    return;

                // A failure in these early steps is printed and startup goes on with the later
                // steps.
                try {
                    appContext = getApplicationContext();

                    initAppContext();
                    // The settings file lives under the storage path, and QuoteSource writes it.
                    initStoragePath();
                    QuoteSource.getInstance();
                    AlarmNotification.init();

                    loadVersionName();
                    loadLanguageSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // initBibleData rethrows its failures, so they reach the outer catch and leave
                // initialized false, and the next call runs the whole sequence again.
                initBibleData();

                taskRunner = new TaskRunner();
                taskRunner.init();

                weChatShare = new WeChatShare();
                weChatShare.init();

                weiboShare = new WeiboShare();
                qqShare = new QqShare();

                IntSetting.instance.loadValue();
                userSession = new ReadingTimeTracker();

                profileStore = new UserProfile();
                // RankActivity compares this id with rank entries to find the user's own row.
                userId = AppUtils.getAndroidId(this);

                // Comes after userSession and profileStore are built because the login callback
                // reads both.
                setupRemoteListeners();
                verseIndex = new VerseIndex();
                verseIndex.load();
                // The plan's chapter counts (and a running plan's day) for the plan screens.
                ReadingPlan.init();

                // Derives languageMode and singleLanguage from the languageType loaded earlier in
                // this method.
                updateLanguageMode();
                initialized = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initStoragePath() {
        File storageDir;
        // External storage is used only while it is mounted and this setting is active; otherwise
        // the app's private files directory is used.
        boolean flag = BooleanSetting.instance.isActive();
        if (!StorageUtils.isExternalStorageMounted() || !flag) {
            storageDir = MyApp.instance.getFilesDir();
        } else {
            storageDir = Environment.getExternalStorageDirectory();
        }
        StorageUtils.rootPath = storageDir.getPath();
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            // Assigned before the SDK calls so that instance is still set if one of them throws
            // and the catch below swallows the error.
            instance = this;
            facebookShare.initSdk(this);
            Fabric.with(this, new Crashlytics());
        } catch (Exception e) {
        }
    }

    @Override
    public void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
    }
}
