/*
 * Shows a grid of numbers 1 to N for the current book and chapter of the hosting IndexActivity,
 * and opens the tapped number there as the current verse. The host is reached through getParent
 * and held only weakly; its currentBook and currentChapter decide what the grid shows. While the
 * screen is resumed, a local broadcast receiver listens for the change-verse action and rebuilds
 * the grid from the host's current position.
 */
package talravia.god.father.bibleesv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import talravia.god.father.bibleesv.logic.model.Bookmark;

import java.lang.ref.WeakReference;

public class VerseActivity extends BaseActivity {

    private GridView verseGrid;
    /**
     * Weak, so this screen does not keep the host alive; every use checks get() for null, and
     * without a host the grid stays empty.
     */
    private WeakReference<IndexActivity> indexRef;

    private ChangeVerseReceiver receiver = null;
    /**
     * Tracks registration so onPause and onResume never unregister or register the receiver twice.
     */
    private Boolean registered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (MyApp.instance == null || !MyApp.instance.isInitialized()) {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
            return;
        }

        // Must run before setContentView, because Android refuses window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_verse);

        verseGrid = (GridView) findViewById(R.id.gridViewVerse);
        // getParent is non-null only when this activity is embedded in a host, and the cast
        // assumes that host is an IndexActivity.
        indexRef = new WeakReference<IndexActivity>((IndexActivity) this.getParent());

        if (indexRef.get() != null)
            loadChapters(indexRef.get().currentBook, indexRef.get().currentChapter);

        receiver = new ChangeVerseReceiver();

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ChapterActivity", "ChapterActivity onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (registered) {
            android.support.v4.content.LocalBroadcastManager.getInstance(MyApp.instance).unregisterReceiver(receiver);
            registered = false;
        }
        Log.d("ChapterActivity", "ChapterActivity onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A finishing instance, such as one redirected to the splash screen, returns here and
        // never registers.
        if (this.isFinishing()) {
            return;
        }

        if (!registered) {
            IntentFilter intentFilter = new IntentFilter(IndexActivity.ACTION_CHANGE_VERSE);
            android.support.v4.content.LocalBroadcastManager.getInstance(MyApp.instance).registerReceiver(receiver, intentFilter);
            registered = true;
        }

        Log.d("ChapterActivity", "ChapterActivity onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d("ChapterActivity", "ChapterActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.d("ChapterActivity", "ChapterActivity onStop");
    }

    private void loadChapters(String strBook, int verseCurrent) {
        Bookmark story = MyApp.nivCache.getStory(strBook);

        if (story == null) {
            LogWriter.getInstance().log("Chapter grid view", "MyApp.m_StoryMgrNIV.GetStory(strBook) error. Story:" + strBook);
            return;
        }

        // N is the count of the chapter object for the given number; a count of 5 gives the cells
        // 1 to 5.
        int chapterCount = story.getChapter(verseCurrent).count();

        // One grid cell per number, starting at 1
        String name[] = new String[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            name[i] = Integer.toString(i + 1);
        }

        showChapters(name);
    }

    private void showChapters(String[] name) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.chapter_grid, name);
        verseGrid.setAdapter(adapter);
        verseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The cell text is the number itself, so parsing it recovers the verse;
                // non-numeric text is only logged.
                String sverse = ((TextView) view).getText().toString();

                try {
                    int verse = Integer.parseInt(sverse);

                    if (indexRef.get() != null) {
                        indexRef.get().currentVerse = verse;
                        indexRef.get().openVerse();
                    }
                } catch (NumberFormatException ex) {
                    MyApp.logError(ex);
                }
            }
        });
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so this can rebuild the grid directly.
     */
    protected class ChangeVerseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(IndexActivity.ACTION_CHANGE_VERSE) && indexRef.get() != null) {
                loadChapters(indexRef.get().currentBook, indexRef.get().currentChapter);
            }
        }
    }
}
