package talravia.god.father.bibleesv;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TabHost;

import talravia.god.father.bibleesv.fragments.ContentBibleFragment;
import talravia.god.father.bibleesv.logic.data.AppPreferences;
import talravia.god.father.bibleesv.logic.model.Bookmark;
import talravia.god.father.bibleesv.logic.model.ChapterRecord;

import java.util.ArrayList;

/**
 * Picks a book, a chapter and a verse in three tabs: StoryActivity (tab 0), the chapters of the
 * selected book (tab 1) and VerseActivity (tab 2). The embedded screens read and set the fields
 * below through getParent().
 */
public class IndexActivity extends TabActivity {
    /** Action VerseActivity listens for to load the verses of currentBook and currentChapter. */
    static final String ACTION_CHANGE_VERSE = "talravia.god.father.bible.changeverse";

    /** Book picked in the story tab, whose chapters tab 1 shows. */
    public String selectedBook;
    /** Book and chapter whose verses VerseActivity shows. */
    public String currentBook;
    public int currentChapter;
    public int currentVerse;

    private GridView chapterGrid;
    private ArrayList<ChapterRecord> chapters = new ArrayList<ChapterRecord>();
    private final BroadcastReceiver bookReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadChapters();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApp.instance == null || !MyApp.instance.isInitialized()) {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
            return;
        }

        selectedBook = MyApp.currentBook;
        currentBook = MyApp.currentBook;
        currentChapter = MyApp.currentChapter;
        currentVerse = MyApp.currentVerse;

        setContentView(R.layout.activity_index);
        setupChapterGrid();
        loadChapters();
        LocalBroadcastManager.getInstance(MyApp.instance).registerReceiver(bookReceiver,
                new IntentFilter(getString(R.string.change_book)));

        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("book").setIndicator(getString(R.string.index_tab_book))
                .setContent(new Intent(this, StoryActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("chapter").setIndicator(getString(R.string.index_tab_chapter))
                .setContent(R.id.gridViewChapter));
        tabHost.addTab(tabHost.newTabSpec("verse").setIndicator(getString(R.string.index_tab_verse))
                .setContent(new Intent(this, VerseActivity.class)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chapterGrid != null) {
            LocalBroadcastManager.getInstance(MyApp.instance).unregisterReceiver(bookReceiver);
        }
    }

    public void selectTab(int index) {
        // With chapter selection off, a book tap opens the book's first chapter instead.
        if (index == 1 && !AppPreferences.isChapterSelection()) {
            currentBook = selectedBook;
            currentChapter = MyApp.nivCache.getStory(selectedBook).getChapters().get(0).getNumber();
            currentVerse = 1;
            openVerse();
            return;
        }
        getTabHost().setCurrentTab(index);
    }

    /**
     * Opens the main screen at currentBook, currentChapter and currentVerse, and closes the index.
     */
    public void openVerse() {
        ContentBibleFragment.openVerse(currentBook, currentChapter, currentVerse, this);
        finish();
    }

    private void setupChapterGrid() {
        chapterGrid = (GridView) findViewById(R.id.gridViewChapter);
        chapterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentBook = selectedBook;
                currentChapter = chapters.get(position).getNumber();
                // The verse tab is shown first, so its receiver (registered while resumed) gets
                // the announcement.
                selectTab(2);
                LocalBroadcastManager.getInstance(MyApp.instance).sendBroadcast(new Intent(ACTION_CHANGE_VERSE));
            }
        });
    }

    /**
     * Fills tab 1 with the chapter numbers of selectedBook.
     */
    private void loadChapters() {
        Bookmark book = MyApp.nivCache.getStory(selectedBook);
        chapters = book == null ? new ArrayList<ChapterRecord>() : book.getChapters();
        String[] numbers = new String[chapters.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = Integer.toString(chapters.get(i).getNumber());
        }
        chapterGrid.setAdapter(new ArrayAdapter<String>(this, R.layout.chapter_grid, numbers));
    }
}
