package talravia.god.father.bibleesv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;

import talravia.god.father.bibleesv.LogWriter;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.SplashScreenActivity;
import talravia.god.father.bibleesv.views.bible.text.VerseAdapter;
import talravia.god.father.bibleesv.views.bible.text.VerseRow;
import talravia.god.father.bibleesv.views.bible.text.VerseTouchTracker;
import talravia.god.father.bibleesv.logic.VerseFormatter;
import talravia.god.father.bibleesv.logic.model.ChapterRecord;
import talravia.god.father.bibleesv.logic.source.VerseSource;
import talravia.god.father.bibleesv.logic.bible.PageScroller;
import talravia.god.father.bibleesv.logic.bible.ReadingPlan;
import talravia.god.father.bibleesv.logic.data.AppPreferences;

import java.util.ArrayList;
import java.util.Set;

// fragment listview of the text
public class BibleTextFragment extends Fragment {

    // instance variables
    private String bookName = "";
    private int chapter = 1;
    private int verse = 1;
    /**
     * -1 also covers a chapter that is not in the reading plan.
     */
    private int planIndex = -1;  // -1 for not found
    private boolean selectionMode = false;
    private boolean scrolling = false;
    private boolean paused = false;
    /**
     * -1 means nothing has been reported yet; resetFollow sets it back to -1.
     */
    private int lastFirstVerse = -1; // last verse reported by the page scroller

    public ListView listView;
    private PageScroller verseTracker;
    private VerseTouchTracker verseTouchTracker;

    // language or language pair shown in the text
    public enum LanguageType {
        E_LANGUAGE_TYPE_BILINGUAL_E_M,
        E_LANGUAGE_TYPE_BILINGUAL_M_E,
        E_LANGUAGE_TYPE_MANDARIN,
        E_LANGUAGE_TYPE_ENGLISH,
        E_LANGUAGE_TYPE_CANTONESE,
        E_LANGUAGE_TYPE_BILINGUAL_E_C,
        E_LANGUAGE_TYPE_BILINGUAL_C_E,
        E_LANGUAGE_TYPE_BILINGUAL_C_M,
        E_LANGUAGE_TYPE_BILINGUAL_M_C;

        /**
         * valueOf throws for unknown names and for null. Both cases are logged and fall back to
         * BILINGUAL_E_M.
         */
        public LanguageType parse(String s) {
            try {
                return valueOf(s);
            } catch (Exception e) {
                Crashlytics.logException(e);
                // provide a default
                return E_LANGUAGE_TYPE_BILINGUAL_E_M;
            }
        }
    }

    /**
     * Return a new instance of BibleTextFragment
     */
    public static BibleTextFragment newInstance(String strBook, int chapterNum, int verseNum) {
        BibleTextFragment fragment = new BibleTextFragment();
        Bundle args = new Bundle();
        // The keys "b", "c" and "v" are read back in onCreate. "v" is also rewritten by
        // syncVerse.
        args.putString("b", strBook);
        args.putInt("c", chapterNum);
        args.putInt("v", verseNum);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Get current language setting and load the appropriate translations
     * Usually called by Resume
     *
     * @param book          Book name
     * @param chapter       Chapter of this fragment
     * @param firstVerseNum not used; the position comes from the saved verse
     */
    public void loadChapter(String book, int chapter, int firstVerseNum) {
        // The language is read when loading, so a language change takes effect only after the next
        // loadChapter.
        final LanguageType eLanguageType = MyApp.languageType;
        final String strBook = book;
        final int chapterNum = chapter;
        int verseNum = 1;

        ArrayList<VerseRow> listRows = new ArrayList<>();
        ChapterSources chapterSources = new ChapterSources();

        if (!loadLanguageSources(chapterSources, strBook, chapterNum, eLanguageType)) {

            final StringBuilder error = new StringBuilder();

            // add fragment content to the error log
            error.append("SetChapterContent strBook:");
            error.append(strBook);
            error.append(",Chapter:");
            error.append(Integer.toString(chapterNum));

            // On failure the adapter is left untouched, so the previous rows stay on screen.
            LogWriter.getInstance().log("Runtime", error.toString());
            return;
        }


        // populate these criteria only once
        final boolean isVerseRows = AppPreferences.isShowHeading();
        // loadLanguageSources returned true, so at least one source is non-null here. Headings
        // come only from the primary source, or from the secondary when there is no primary.
        final VerseSource vs = (null == chapterSources.primary ? chapterSources.secondary : chapterSources.primary).getVerseSource();

        // The loop ends on the first verse fillVerseRow rejects, so the row count comes from the
        // text itself. The heading check runs before that test, so it also runs for the verse
        // number that ends the loop.
        while (true) {
            VerseRow r = new VerseRow();

            // check for headings to preface this row
            if (isVerseRows) {
                String heading = vs.getHeading(verseNum);
                if (null != heading) {
                    VerseRow v = new VerseRow();
                    v.heading = heading;
                    listRows.add(v);
                }
            }

            // prepare the row contents
            if (!fillVerseRow(r, chapterSources, verseNum)) {
                break; // exit condition
            }

            r.verseNumber = Integer.toString(verseNum);
            listRows.add(r);
            verseNum++; // increment to next verse
        }

        showVerses(listRows);
   }

    /**
     * Fills the texts of one row.
     *
     * @param r              reference, new VerseRow should be passed in
     * @param chapterSources (primary, secondary)
     * @param verse          for the verse
     * @return false when a source has no text for this verse
     */
    private boolean fillVerseRow(VerseRow r, ChapterSources chapterSources, int verse) {
        final int nVerseCount = chapterSources.getVerseCount();

        if (null != chapterSources.primary) {
            String text = chapterSources.primary.getText(verse);
            if (null == text) {
                // If either source has no text for this verse, the row is dropped and loading
                // stops. In bilingual mode the chapter therefore ends at the first verse missing
                // in either language.
                return false;
            }
            // In single-language mode the trailing blank lines go on the primary text of the last
            // verse. In bilingual mode only the secondary text gets them, so each row is padded
            // once.
            if ((null == chapterSources.secondary) && (verse == nVerseCount)) {
                text += "\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n";
            }
            r.primaryText = text;
        }

        if (null != chapterSources.secondary) {
            String text = chapterSources.secondary.getText(verse);
            if (null == text) {
                return false;
            }
            if (verse == nVerseCount) {
                text += "\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n";
            }
            r.secondaryText = text;
        }

        return true;
    }

    /**
     * Loads ChapterSource or two, for any mix of language
     *
     * @param out           reference variable for ChapterSource
     * @param strBook       name of current book
     * @param chapterNum    chapter non-zero based
     * @param eLanguageType depending on language selection
     * @return true, when at least one chapter was found, otherwise false
     */
    private boolean loadLanguageSources(ChapterSources out, String strBook, int chapterNum, LanguageType eLanguageType) {
        // Both are cleared first, so a single-language case leaves secondary null.
        out.primary = null;
        out.secondary = null;

        switch (eLanguageType) {
            case E_LANGUAGE_TYPE_ENGLISH:
                out.primary = MyApp.nivCache.getChapter(strBook, chapterNum);
                break;
            case E_LANGUAGE_TYPE_MANDARIN:
                out.primary = MyApp.mandarinCache.getChapter(strBook, chapterNum);
                break;
            case E_LANGUAGE_TYPE_CANTONESE:
                out.primary = MyApp.cantoneseCache.getChapter(strBook, chapterNum);
                break;

            case E_LANGUAGE_TYPE_BILINGUAL_M_E:
                out.primary = MyApp.mandarinCache.getChapter(strBook, chapterNum);
                out.secondary = MyApp.nivCache.getChapter(strBook, chapterNum);
                break;

            case E_LANGUAGE_TYPE_BILINGUAL_E_M:
                out.primary = MyApp.nivCache.getChapter(strBook, chapterNum);
                out.secondary = MyApp.mandarinCache.getChapter(strBook, chapterNum);
                break;

            case E_LANGUAGE_TYPE_BILINGUAL_E_C:
                out.primary = MyApp.nivCache.getChapter(strBook, chapterNum);
                out.secondary = MyApp.cantoneseCache.getChapter(strBook, chapterNum);
                break;

            case E_LANGUAGE_TYPE_BILINGUAL_C_E:
                out.primary = MyApp.cantoneseCache.getChapter(strBook, chapterNum);
                out.secondary = MyApp.nivCache.getChapter(strBook, chapterNum);
                break;

            case E_LANGUAGE_TYPE_BILINGUAL_C_M:
                out.primary = MyApp.cantoneseCache.getChapter(strBook, chapterNum);
                out.secondary = MyApp.mandarinCache.getChapter(strBook, chapterNum);
                break;

            case E_LANGUAGE_TYPE_BILINGUAL_M_C:
                out.primary = MyApp.mandarinCache.getChapter(strBook, chapterNum);
                out.secondary = MyApp.cantoneseCache.getChapter(strBook, chapterNum);
                break;

            // This is not reached by the current constants; any constant added without a case
            // fails the load.
            default:
                return false;
        }

        // need at least one chapter to return successfully
        return ((null != out.primary) || (null != out.secondary));
    }

    /**
     * Get the number of the verse at the top of the list, 1 when there is no list
     */
    private int getFirstVisibleVerse() {
        if (null == listView) {
            return 1;
        }

        VerseAdapter binder = (VerseAdapter) listView.getAdapter();
        if (null == binder) {
            return 1;
        }

        ArrayList<VerseRow> rows = binder.getRows();

        // Heading rows make list positions differ from verse numbers, so the lookup goes through
        // the rows.
        return VerseFormatter.verseAtPosition(rows, listView.getFirstVisiblePosition());
    }

    /**
     * Puts the rows into the adapter and scrolls to the saved verse
     *
     * @param listRows rows to show
     */
    private void showVerses(ArrayList<VerseRow> listRows) {
        inspectLastRow(listRows);

        // This needs the adapter created in onCreateView. It scrolls to the field verse, not a
        // loadChapter argument.
        VerseAdapter verseBinder = (VerseAdapter) listView.getAdapter();
        verseBinder.setRows(listRows);

        scrollToVerse(verse);
    }

    /**
     * Looks at the last row; the result is not used
     *
     * @param listRows rows of the chapter
     */
    private void inspectLastRow(ArrayList<VerseRow> listRows) {
        // Returning early on an empty list keeps get(size - 1) from being called with -1.
        if (listRows.size() <= 0) {
            return;
        }

        VerseRow lastRow = listRows.get(listRows.size() - 1);
    }

    class ChapterSources {
        ChapterRecord primary;
        ChapterRecord secondary;

        int getVerseCount() {
            if (null != primary) {
                return primary.count();
            }
            if (null != secondary) {
                return secondary.count();
            }
            return 0;
        }
    }

    /**
     * Scroll the list to a verse
     *
     * @param verse verse number; verse 1 with verse rows enabled goes to the top
     */
    private void scrollToVerse(int verse) {
        int position = 0; // safe default
        // With verse rows enabled, verse 1 maps to position 0, so a heading row placed before
        // verse 1 stays visible. Any other verse is looked up, because heading rows shift
        // positions away from verse minus one.
        if (1 != verse || !AppPreferences.isShowHeading()) {
            VerseAdapter verseAdapter = (VerseAdapter) listView.getAdapter();
            if (null != verseAdapter) {
                ArrayList<VerseRow> rows = verseAdapter.getRows();
                position = VerseFormatter.positionOfVerse(rows, verse);
            }
        }
        listView.setSelection(position);
    }

    /**
     * Called when verse scroll broadcast received
     */
    public void onScrollPercent(float percent, int partialScroll) {
        // The tracker is created on the first broadcast and reused afterwards.
        if (null == verseTracker) {
            verseTracker = new PageScroller(); // create once
        }

        if (null == listView) {
            return;
        }

        VerseAdapter va = (VerseAdapter) listView.getAdapter();

        if (null == va) {
            return;
        }
        // The verse is computed even while paused, so the top-verse highlight keeps updating. Only
        // the scrolling itself is suppressed.
        final int verseNum = verseTracker.resolvePage(bookName, chapter, va, percent);

        if (!paused) // only scroll while not paused
        {
            verseTracker.processScrolling(listView, scrolling, verseNum, percent, partialScroll);
        }

        // The adapter is refreshed only when the top verse changes. Because -1 is also stored in
        // lastFirstVerse, a run of out-of-range positions is logged only once.
        if (verseNum == lastFirstVerse) {
            // nothing new
            return;
        }
        lastFirstVerse = verseNum;
        if (-1 == verseNum) {
            // the position is out of range
            Crashlytics.logException(new Exception("setFirstVisibleVerse -1 == verse, percent:" + Float.toString(percent)));
        } else {
            va.setTopVerse(verseNum);
            va.notifyDataSetChanged();
        }
    }

    // reads book, chapter and verse from the arguments
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These keys must match newInstance. getArguments() is assumed non-null, so the fragment
        // must be built through newInstance. A missing "b" leaves bookName null, which syncVerse
        // checks for.
        bookName = getArguments().getString("b");
        chapter = getArguments().getInt("c", 1);
        verse = getArguments().getInt("v", 1);
        // Reset so resolvePlanIndex looks the chapter up again.
        planIndex = -1;

        super.onCreate(savedInstanceState);
    }

    // for hiding and showing the check boxes
    public void setSelectionMode(boolean active) {
        VerseAdapter va = (VerseAdapter) listView.getAdapter();
        if (null == va) {
            return;
        }
        selectionMode = active;
        // GONE, not INVISIBLE, so hidden check boxes take no space in the row.
        int visibility = active ? View.VISIBLE : View.GONE; // updated visibility
        va.setCheckVisibility(visibility);
        va.notifyDataSetChanged();
    }

    /**
     * Saves book, chapter and verse of this page as last read
     */
    public void saveLastRead() {
        AppPreferences.savePosition(bookName, chapter, verse);
    }

    /**
     * Returns the checked verses, null when not in selection mode
     */
    public Set<Integer> getSelectedVerses() {
        // null, unlike an empty set, tells callers that selection mode is off.
        if (!selectionMode) {
            return null;
        }
        if (null == listView) {
            return null;
        }

        VerseAdapter verseAdapter = (VerseAdapter) listView.getAdapter();
        if (null == verseAdapter) {
            return null;
        }
        return verseAdapter.getCheckedVerses();
    }

    /**
     * Stores the verse at the top of the list as the current reading position
     */
    public void saveCurrentVerse() {
        // The field is updated as well, so a later loadChapter scrolls back to this verse.
        verse = getFirstVisibleVerse();
        MyApp.currentVerse = verse;
        // This saves under the shared current book and chapter, not this page's bookName and
        // chapter.
        AppPreferences.savePosition(MyApp.currentBook, MyApp.currentChapter, verse);
    }

    /**
     * Redraws the rows
     */
    public void refreshAdapter() {
        if (null == listView) {
            return;
        }

        VerseAdapter verseAdapter = (VerseAdapter) listView.getAdapter();
        if (null == verseAdapter) {
            return;
        }
        verseAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the chapter text and redraws; a page whose view is not made yet loads in onResume
     */
    public void reloadChapter() {
        if (null == listView) {
            return;
        }
        loadChapter(bookName, chapter, verse);
        VerseAdapter verseBinder = (VerseAdapter) listView.getAdapter();
        verseBinder.notifyDataSetChanged();
    }

    /**
     * Takes over the current verse when this page shows the current book and chapter
     */
    public void syncVerse() {

        final int pageChapter = chapter;

        // Only the page showing the current book and chapter adopts the shared verse. Every other
        // page keeps its own.
        if (MyApp.currentChapter != pageChapter) {
            return;
        }

        final String pageBook = bookName;
        if (null == pageBook) {
            return;
        }

        if (!MyApp.currentBook.equals(pageBook)) {
            return;
        }

        // The verse is taken over even when there is no list yet, so the next load scrolls to it.
        verse = MyApp.currentVerse;
        if (null == listView) {
            return;
        }

        // Writing the verse back into the arguments means that when this fragment is recreated,
        // onCreate reads this verse instead of the one it was created with.
        getArguments().putInt("v", verse);

        if (null == listView) {
            return;
        }
        scrollToVerse(verse);
    }

    /**
     * Clears the tracked verse and stops a running scroll
     */
    public void resetFollow() {
        // Forgetting the last verse makes the next scroll broadcast refresh the adapter even if
        // the verse is unchanged.
        lastFirstVerse = -1;
        if (null == listView) {
            return;
        }

        if (scrolling) {
            // cancel the process of scrolling
            listView.smoothScrollToPositionFromTop(0, 0, 100);
            Log.e("resetVerseFollow", "pos:0,list:" + Integer.toString(listView.hashCode()));
            scrolling = false;
        }

        VerseAdapter verseBinder = (VerseAdapter) listView.getAdapter();
        if (null == verseBinder) {
            return;
        }
        verseBinder.resetSelection();
        verseBinder.notifyDataSetChanged();
    }

    /**
     * Settles a running scroll on the first visible row
     */
    public void recenterList() {
        if (scrolling) {
            final int pos = listView.getFirstVisiblePosition();
            // A 50 ms smooth scroll to the current top row takes over from the fling, so the list
            // settles where it is.
            listView.smoothScrollToPositionFromTop(pos, 0, 50);
            scrolling = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.textview_fragment, container, false);

        listView = (ListView) v.findViewById(R.id.listView_content);

        // temporary adapter to hold the rows
        VerseAdapter adapter = new VerseAdapter(getActivity()
                , R.layout.bilingual_row_with_ad
                , null); // null rows until setRows
        this.listView.setAdapter(adapter);

        // listView and its adapter are set before this check, so methods using getAdapter() still
        // work. The listeners are attached only once data is loaded.
        if (!MyApp.instance.isInitialized()) {
            Intent splashIntent = new Intent(getActivity(), SplashScreenActivity.class);
            startActivity(splashIntent);
            return v;
        }

        // hook the display intercepts
        setupScrollListener();
        setupTouchListener();
        setupItemListeners();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        loadChapter(bookName, chapter, verse);

        if (!MyApp.instance.isInitialized()) {
            Intent splashIntent = new Intent(getActivity(), SplashScreenActivity.class);
            startActivity(splashIntent);
        }
    }

    @Override
    public void onPause() {
        try {
            // paused stops onScrollPercent from driving processScrolling. An exception here is
            // logged and not rethrown.
            paused = true;
            scrolling = false;
            super.onPause();
        } catch (Exception e) {
            MyApp.logErrorWithMessage(e, "BibleTextView OnPause");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setupScrollListener() {
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // -1 matches the values resetState writes, meaning no callback has been seen in this
            // scroll.
            private final int unset = -1;
            private final int stateZero = 0;
            private final int stateOne = 1;

            private int lastVisibleEnd = 0;
            private int lastFirst = -1;
            private int lastEndSeen = -1;
            private int lastState = unset;
            private int initialFirst = -1;
            private boolean directionSet = false;
            private boolean directionDown = false;

            private void resetState() {
                lastVisibleEnd = 0;
                lastFirst = -1;
                lastEndSeen = -1;
                lastState = unset;
                initialFirst = -1;
                directionSet = false; // no direction on this scroll set
                directionDown = false;
            }

            /**
             * @param next the top position of the subsequent viewport
             * @return true if it is above the last top position
             */
            boolean isBefore(int next) {
                if (next < lastFirst) {
                    return true;
                }
                return false;
            }

            /**
             * Used in detection code to eliminate duplicates
             *
             * @param down the state to record
             * @return true means no action: state unchanged
             */
            boolean markState(boolean down) {
                // lastState starts at -1, which matches neither state, so the first call after a
                // reset always reports a change. After that it returns true until the value flips,
                // and only a flip broadcasts.
                if (down) {
                    if (stateOne == lastState) {
                        return true;
                    }
                    lastState = stateOne;
                    return false;
                }
                if (stateZero == lastState) {
                    return true;
                }
                lastState = stateZero;
                return false;
            }

            /**
             * Called when the end of the list is reached; does nothing
             */
            void onScrollEnd() {
            }

            /**
             * Broadcasts whether the navigation buttons should be visible
             * @param show true to show them
             */
            void broadcastNavVisibility(boolean show) {

                int actionTextId;

                Intent iBroadcaster = new Intent();
                iBroadcaster.setAction(MyApp.instance.getString(R.string.set_lr_btn_visibility));
                iBroadcaster.putExtra("v", show);
                MyApp.instance.sendBroadcast(iBroadcaster);

                actionTextId = show ? R.string.show_navigation
                        : R.string.hide_navigation;

                MyApp.broadcastAction(actionTextId);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The first callback after a reset only records a baseline and never broadcasts.
                if (unset == initialFirst) {
                    initialFirst = firstVisibleItem; // first change
                    lastFirst = firstVisibleItem; // next state starts at this point
                    return;
                }

                // Callbacks where the top row is still the starting row are ignored apart from
                // tracking it.
                if (initialFirst == firstVisibleItem) {
                    lastFirst = firstVisibleItem; // record even this
                    return;
                }

                boolean rFinal = false;
                // For example, first 40, 8 visible and 48 total gives 48, which means the last row
                // is on screen.
                final int visibleEnd = firstVisibleItem + visibleItemCount;
                if (visibleEnd == totalItemCount) {
                    // The chapter is marked only when the end is newly reached, not on every
                    // callback while resting there. lastVisibleEnd returns to 0 at each touch
                    // scroll.
                    if (lastVisibleEnd != visibleEnd) {
                        notifyChapterUpdated();
                        onScrollEnd();
                    }
                    rFinal = true;
                } else {
                    MyApp.appState.setScrolled(true);
                }

                lastVisibleEnd = visibleEnd;

                if (0 == firstVisibleItem) {
                    rFinal = true; // turn on at top in any case
                }

                // only test if the list has scrolled anywhere.
                if (lastFirst != firstVisibleItem || lastEndSeen != visibleEnd) {
                    // the first change of the top row decides the direction
                    if (!directionSet && (firstVisibleItem != lastFirst)) {
                        // A smaller top index means the list moved toward its start. That
                        // direction, being at the top, or being at the end shows the navigation;
                        // any other movement hides it.
                        if (isBefore(firstVisibleItem)) {
                            directionDown = true;
                            rFinal = true;
                        } else {
                            directionDown = false;
                        }
                        // The direction is decided once per touch scroll. It is cleared only by
                        // resetState when a new touch scroll starts, so a following fling keeps
                        // it.
                        directionSet = true; // just once
                    }

                    if (directionSet && directionDown) {
                        rFinal = true;
                    }

                    // on change only and using values computed here
                    if (!markState(rFinal))
                    {
                        broadcastNavVisibility(rFinal);
                    }
                }

                lastFirst = firstVisibleItem;
                lastEndSeen = visibleEnd;

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollStateChange) {
                // Only a new touch scroll resets the tracking; a fling continues the current one.
                if (SCROLL_STATE_TOUCH_SCROLL == scrollStateChange) {
                    resetState(); // start a new scroll
                }

                if (scrollStateChange == SCROLL_STATE_IDLE) {
                    // scrolling is true only between a fling and the following idle state.
                    scrolling = false;
                    MyApp.broadcastAction(R.string.text_scroll_idle);
                }

                if (SCROLL_STATE_FLING == scrollStateChange) {
                    scrolling = true;
                    MyApp.broadcastAction(R.string.text_scroll_move);
                }
            }
        });
    }

    /**
     * Marks this chapter as read in the reading plan once
     */
    private void notifyChapterUpdated() {
        // only track when enabled
        if (!ReadingPlan.enabled) {
            return;
        }

        resolvePlanIndex();

        // A chapter not in the plan stays at -1, so resolvePlanIndex repeats the lookup every
        // time the end is reached.
        if (-1 == planIndex) {
            return;
        }

        // Each chapter is marked once, so the message appears only the first time the end is
        // reached.
        final boolean isMarked = ReadingPlan.isMarked(planIndex);
        if (isMarked) {
            return;
        }

        ReadingPlan.markRead(planIndex);

        MyApp.broadcastAction(R.string.reading_chapter_updated);
    }

    /**
     * Looks up the reading plan index of this book and chapter once
     */
    private void resolvePlanIndex() {
        if (-1 != planIndex) {
            return;
        }
        planIndex = ReadingPlan.findIndex(bookName, chapter);
    }

    private void setupTouchListener() {
        this.listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (null == verseTouchTracker) {
                    verseTouchTracker = new VerseTouchTracker();
                }

                verseTouchTracker.track(listView);
                // Returning false leaves the touch to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });
    }

    private void setupItemListeners() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

                // test for active mode
                if (!selectionMode) {
                    return;
                }

                // toggle the check box of the row
                final CheckBox cbSelect = (CheckBox) view.findViewById(R.id.rb_button);
                boolean state = cbSelect.isChecked();
                cbSelect.setChecked(!state);
            }
        });

        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                MyApp.broadcastAction(R.string.show_popup_menu);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }
}
