/*
 * Hosts the paged chapter reader: a ViewPager whose PageAdapter serves BibleTextFragment pages,
 * positioned from the book and chapter held in MyApp's static fields. onCreateView must run first,
 * because it captures the activity reference and, through setupPager and bindButtons, creates the
 * pager, adapter and the two arrow buttons that every other method reads. Navigation (arrow
 * buttons, goNext, goPrevious, selectPage) moves the pager one page or to a checked index, and the
 * stepping paths also close the activity's popup menu and hide the arrows. Refresh methods walk
 * the current page and a window of neighbours and call per-page reload or sync methods before
 * notifying the adapter.
 */
package talravia.god.father.bibleesv.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import talravia.god.father.bibleesv.MainActivity;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.SplashScreenActivity;
import talravia.god.father.bibleesv.fragments.gesture.OverlayCallback;
import talravia.god.father.bibleesv.fragments.gesture.TouchHandler;
import talravia.god.father.bibleesv.pager.PageAdapter;
import talravia.god.father.bibleesv.pager.PageChangeListener;
import talravia.god.father.bibleesv.logic.ActivityHelper;
import talravia.god.father.bibleesv.logic.VerseFormatter;

import java.lang.ref.WeakReference;
import java.util.Set;

public class ContentBibleFragment extends Fragment {
    ViewPager viewPager;
    PageAdapter adapter;
    /**
     * Held weakly so the fragment does not keep MainActivity alive; get() is re-read at each use
     * because it can return null once the activity is gone.
     */
    private WeakReference<MainActivity> activityRef;
    // number of pages on each side of the current one that are refreshed together
    final int pageSpan = 3;
    Button btnLeft;
    Button btnRight;
    /**
     * Set true in onResume and false in onPause (or directly through setResumed); only reported
     * back by isResumedState.
     */
    private boolean resumed = false;
    /**
     * Remembered by setMarking so that getHighlights returns the current page's selected verses
     * only while marking is on, and null otherwise.
     */
    private boolean highlightMode = false;
    private OverlayCallback overlay = null;
    private TouchHandler touchHandler = null;

    /**
     * Records the target position in MyApp, broadcasts change_content so listeners reload, then
     * starts MainActivity with the "bible" extra set to true.
     */
    public static void openVerse(String bookName, int chapter, int verse, Activity activityParent) {
        MyApp.setCurrentPosition(bookName, chapter, verse);
        MyApp.broadcastAction(R.string.change_content);

        Intent intent = new Intent(activityParent, MainActivity.class);
        intent.putExtra("bible", true);
        activityParent.startActivity(intent);
    }

    private void bindButtons(View view) {
        btnLeft = (Button) view.findViewById(R.id.btnLeft);
        btnRight = (Button) view.findViewById(R.id.btnRight);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back from page 0 would give -1, so the click is ignored there instead
                // of moving the pager.
                int newIdx = viewPager.getCurrentItem() - 1;
                if (newIdx < 0) {
                    return;
                }
                viewPager.setCurrentItem(newIdx, true);
                if (activityRef.get() != null) {
                    activityRef.get().togglePopupMenu(false);
                }
                setNavVisible(false);
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
    }

    private void setupPager(View view) {
        try {
            viewPager = (ViewPager) view.findViewById(R.id.viewPager);
            if (activityRef.get() != null) {
                adapter = new PageAdapter(activityRef.get().getSupportFragmentManager());
            }
            viewPager.setAdapter(adapter);
            // The starting page is derived from the shared current book and chapter, so this must
            // run after MyApp's position is set.
            int pageIndex = VerseFormatter.pageIndex(MyApp.currentBook, MyApp.currentChapter);
            viewPager.setCurrentItem(pageIndex);
            // The listener is built with the same pager and adapter it observes, so it has to be
            // created after setAdapter.
            final PageChangeListener pageChangeListener = new PageChangeListener(viewPager, adapter, activityRef.get());
            viewPager.addOnPageChangeListener(pageChangeListener);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * activityHelper is shared through MyApp.instance and is created only while that field is null. The
     * audio player is hidden whenever this page comes back into view.
     */
    @Override
    public void onResume() {
        try {
            resumed = true;
            // The helper lives on the application object, so it is built and initialised once and
            // then reused by later resumes and other screens.
            if (MyApp.instance.activityHelper == null) {
                MyApp.instance.activityHelper = new ActivityHelper();
                MyApp.instance.activityHelper.init(activityRef.get());
            }
            super.onResume();
            if (activityRef.get() == null) {
                return;
            }
            if (activityRef.get().audioPlayerView.isShowing()) {
                activityRef.get().audioPlayerView.hide();
                // After the player is hidden, the change_content broadcast tells listeners to
                // redraw the content it covered.
                MyApp.broadcastAction(R.string.change_content);
            }
        } catch (Exception omg) {
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityRef = new WeakReference<>((MainActivity) getActivity());
        // When the app is not initialised, the splash screen is started and no view is returned;
        // setupPager and bindButtons then never run, so viewPager stays null and the methods that
        // check it return early.
        if (!MyApp.instance.isInitialized()) {
            startActivity(new Intent(activityRef.get(), SplashScreenActivity.class));
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_content_bible, container, false);
        setupPager(view);
        bindButtons(view);
        return view;
    }

    @Override
    public void onPause() {
        resumed = false;
        try {
            super.onPause();
            // The visible page saves its current verse before the activity's navigation timers are
            // cancelled.
            pauseCurrentPage();
            if (activityRef.get() != null) {
                activityRef.get().navigationShowTimer.cancel();
                activityRef.get().navigationHideTimer.cancel();
            }
        } catch (Exception e) {
            MyApp.logErrorWithMessage(e, "ContentBible OnPause");
        }
    }

    public void handleTouch(final MotionEvent event) {
        // The handler is built once, on the first event, and reused; its listener broadcasts the
        // show_navigation action with the extra "c" set to true.
        if (touchHandler == null) {
            touchHandler = new TouchHandler();
            touchHandler.setListener(new TouchHandler.ShowNavigationListener() {
                @Override
                public void onShowNavigation() {
                    Intent mIntent = new Intent();
                    mIntent.setAction(MyApp.instance.getString(R.string.show_navigation));
                    mIntent.putExtra("c", true);
                    MyApp.instance.sendBroadcast(mIntent);
                }
            });
        }
        // The event is forwarded with a null view, so the handler works from the MotionEvent
        // alone.
        touchHandler.onTouch(null, event);
    }

    public void setMarking(boolean active) {
        highlightMode = active;
        // Only the page that is visible now gets the new selection mode; neighbouring pages keep
        // theirs.
        int currentIndex = viewPager.getCurrentItem();
        BibleTextFragment currentPage = (BibleTextFragment) adapter.getItem(currentIndex);
        if (currentPage == null) {
            return;
        }
        currentPage.setSelectionMode(active);
    }

    public void refreshAdjacentPages() {
        PageAdapter adapterHolder = ((PageAdapter) viewPager.getAdapter());
        int currentIndex = viewPager.getCurrentItem();
        {
            // The current page and its two direct neighbours are refreshed; a null from the
            // adapter, for instance for an index off either end, is skipped.
            BibleTextFragment currentPage = (BibleTextFragment) adapterHolder.getItem(currentIndex);
            if (currentPage != null) {
                currentPage.refreshAdapter();
            }
        }
        {
            BibleTextFragment prevPage = (BibleTextFragment) adapterHolder.getItem(currentIndex - 1);
            if (prevPage != null) {
                prevPage.refreshAdapter();
            }
        }
        {
            BibleTextFragment nextPage = (BibleTextFragment) adapterHolder.getItem(currentIndex + 1);
            if (nextPage != null) {
                nextPage.refreshAdapter();
            }
        }
        // Notifying after the per-page refreshes lets the pager redraw pages that have already
        // been rebuilt.
        adapter.notifyDataSetChanged();
    }

    public void goNext() {
        if (viewPager == null) {
            return;
        }
        if (activityRef.get() != null) {
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentItem = viewPager.getCurrentItem();
                    int nextIndex = currentItem + 1;
                    // The upper bound comes from the cached chapter list size: with 10 chapters
                    // and current item 9, nextIndex 10 stops here.
                    if (nextIndex >= MyApp.nivCache.chapters.size()) {
                        return;
                    }
                    viewPager.setCurrentItem(nextIndex, true);
                    activityRef.get().togglePopupMenu(false);
                    setNavVisible(false);

                }
            });
        }

    }

    public boolean hasNext() {
        // True only when a pager exists and at least one page follows the current one in the
        // adapter.
        return viewPager != null && viewPager.getCurrentItem() + 1 < adapter.getCount();
    }

    public void goPrevious() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem <= 0) {
            return;
        }
        int pagerIndex = currentItem - 1;
        viewPager.setCurrentItem(pagerIndex, true);
        // This path uses the activity without a null check, unlike the left-button handler.
        activityRef.get().togglePopupMenu(false);
        setNavVisible(false);
    }

    public void reloadCurrent() {
        int pageIndex = VerseFormatter.pageIndex(MyApp.currentBook, MyApp.currentChapter);
        // The adapter is notified before the jump so that the pager's page set is current when it
        // moves, without animation, to the shared book and chapter.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        viewPager.setCurrentItem(pageIndex, false);
    }

    public void refreshNearby() {
        int currentPageIndex = viewPager.getCurrentItem();
        // The window is clamped to the adapter's range: with current page 1, pageSpan 3 and 5
        // pages, begin -2 becomes 0 and end 4 stays 4, so pages 0 to 4 sync.
        int begin = currentPageIndex - pageSpan;
        int end = currentPageIndex + pageSpan;
        if (begin < 0) {
            begin = 0;
        }
        int maxIndex = adapter.getCount();
        if (end >= maxIndex) {
            end = maxIndex - 1;
        }
        for (int i = begin; i <= end; i++) {
            BibleTextFragment fragment = (BibleTextFragment) adapter.getItem(i);
            if (fragment == null) {
                continue;
            }
            fragment.syncVerse();
        }
    }

    /**
     * Returns the adapter's item at the current index, or null when the view was never built or no
     * adapter exists.
     */
    public Fragment getCurrentPage() {
        if (viewPager == null) {
            return null;
        }
        if (adapter == null) {
            return null;
        }
        int currentIndex = viewPager.getCurrentItem();
        return adapter.getItem(currentIndex);
    }

    public void pauseCurrentPage() {
        // The cast assumes every adapter item is a BibleTextFragment.
        BibleTextFragment currentPage = (BibleTextFragment) getCurrentPage();
        if (currentPage == null) {
            return;
        }
        currentPage.saveCurrentVerse();
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void selectPage(int index) {
        if (viewPager == null) {
            return;
        }
        // Out-of-range requests are dropped silently; with 10 pages, index 10 or -1 leaves the
        // pager where it is.
        if (index < 0) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (index >= adapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(index);
    }

    public Set<Integer> getHighlights() {
        // Null means either marking is off or there is no page at the current index; callers
        // cannot tell these apart.
        if (!highlightMode) {
            return null;
        }
        int pageIndex = viewPager.getCurrentItem();

        BibleTextFragment textFragment = (BibleTextFragment) adapter.getItem(pageIndex);
        if (textFragment == null) {
            return null;
        }
        return textFragment.getSelectedVerses();
    }

    public boolean isResumedState() {
        return resumed;
    }


    public void setNavVisible(boolean visible) {
        // GONE removes both arrows from layout rather than just hiding them; both buttons always
        // receive the same value.
        int value = View.GONE;
        if (visible) {
            value = View.VISIBLE;
            btnLeft.setVisibility(value);
            btnRight.setVisibility(value);
        } else {

            btnLeft.setVisibility(value);
            btnRight.setVisibility(value);

        }
    }

    public void rebuildPages(boolean newAdapter) {
        if (newAdapter) {
            // A fresh adapter replaces the old one only when asked; otherwise the existing adapter
            // is reused and only its pages are reloaded.
            adapter = new PageAdapter(activityRef.get().getSupportFragmentManager());
            viewPager.setAdapter(adapter);
        }
        // Clearing first keeps listeners from piling up across rebuilds, so one PageChangeListener
        // remains tied to the current adapter.
        viewPager.clearOnPageChangeListeners();
        final PageChangeListener pageChangeListener = new PageChangeListener(viewPager, adapter, activityRef.get());
        viewPager.addOnPageChangeListener(pageChangeListener);
        int pageIndex = viewPager.getCurrentItem();
        // Same clamped window as refreshNearby, but each page reloads its chapter instead of only
        // syncing its verse.
        int preloadStartPage = pageIndex - pageSpan;
        int preloadEndPage = pageIndex + pageSpan;
        if (preloadStartPage < 0) {
            preloadStartPage = 0;
        }
        int maxSize = adapter.getCount();
        if (preloadEndPage >= maxSize) {
            preloadEndPage = maxSize - 1;
        }
        for (int i = preloadStartPage; i <= preloadEndPage; i++) {
            BibleTextFragment fragment = (BibleTextFragment) adapter.getItem(i);
            if (fragment == null) {
                continue;
            }
            fragment.reloadChapter();
        }

        // The final notify lets the pager pick up the reloaded chapters.
        adapter.notifyDataSetChanged();
    }
}
