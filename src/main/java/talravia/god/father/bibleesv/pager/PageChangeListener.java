/*
 * Acts when the ViewPager settles on a page. It maps the position to a chapter record, makes that
 * chapter current, redraws the page and, in reading-plan mode, moves the host's plan header. It
 * reads the same MyApp.nivCache.chapters list that PageAdapter pages over, so positions agree. It
 * gets the page on screen from adapter.getItem, which returns the page already made for that
 * position.
 */
package talravia.god.father.bibleesv.pager;

import android.support.v4.view.ViewPager;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.fragments.BibleTextFragment;
import talravia.god.father.bibleesv.logic.bible.ReadingPlan;
import talravia.god.father.bibleesv.logic.model.ChapterRecord;

/**
 * Makes the chapter of a newly selected page the current one and, in reading-plan mode, moves the
 * plan header to that chapter of the day.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * The screen that shows the reading plan header (MainActivity).
     */
    public interface ReadingPlanHost {
        /** Opens a chapter of the day's plan. */
        void openPlanChapter(String book, int chapter);

        /** Moves the plan header to this entry of the day's list. */
        void scrollPlanTo(int index);
    }

    private final ViewPager viewPager;
    private final PageAdapter adapter;
    private final ReadingPlanHost host;

    public PageChangeListener(ViewPager viewPager, PageAdapter adapter, ReadingPlanHost host) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        this.host = host;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position < 0 || position >= MyApp.nivCache.chapters.size()) {
            return;
        }
        ChapterRecord record = MyApp.nivCache.chapters.get(position);
        String book = record.getBook().getText();
        int chapter = record.getNumber();
        // A jump to a verse (openVerse, a notification) has set its chapter already, with its
        // history entry; only a new chapter is set, at verse 1.
        if (!book.equals(MyApp.currentBook) || chapter != MyApp.currentChapter) {
            // Swiping from Genesis 1 to Genesis 2 sets Genesis 2:1. Arriving at John 3 after a
            // jump to John 3:16 keeps verse 16, because book and chapter already match.
            MyApp.setCurrentPosition(book, chapter, 1);
        }

        // Highlights are drawn for the current chapter, so the new page is redrawn.
        BibleTextFragment page = (BibleTextFragment) adapter.getItem(position);
        if (page != null) {
            page.refreshAdapter();
        }

        if (ReadingPlan.enabled && host != null) {
            // A chapter that is not in the day's list gives -1 and leaves the header where it is.
            int index = ReadingPlan.indexOf(book, chapter);
            if (index != -1) {
                host.scrollPlanTo(index);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
