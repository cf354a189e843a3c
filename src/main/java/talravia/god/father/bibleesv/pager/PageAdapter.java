/*
 * Supplies the chapter pages to the ViewPager from MyApp.nivCache.chapters and remembers each page
 * it makes, keyed by position. getItem builds a page on first request and returns that same object
 * afterwards, which lets PageChangeListener reach the page on screen. destroyItem forgets the
 * page, so a later request builds a fresh one.
 */
package talravia.god.father.bibleesv.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.fragments.BibleTextFragment;
import talravia.god.father.bibleesv.logic.model.ChapterRecord;

/**
 * One BibleTextFragment page per chapter of the whole text, in Bible order, so a page index is a
 * chapter id (VerseFormatter.pageIndex). getItem returns the page already made for an index and
 * null for an index outside 0..getCount()-1.
 */
public class PageAdapter extends FragmentStatePagerAdapter {
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public PageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Read from the chapter list on every call, so the pager always has one page per loaded
        // chapter.
        return MyApp.nivCache.chapters.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        Fragment page = pages.get(position);
        if (page == null) {
            ChapterRecord record = MyApp.nivCache.chapters.get(position);
            String book = record.getBook().getText();
            int chapter = record.getNumber();
            // The current chapter opens at the current verse, every other one at its top.
            int verse = (book.equals(MyApp.currentBook) && chapter == MyApp.currentChapter) ? MyApp.currentVerse : 1;
            page = BibleTextFragment.newInstance(book, chapter, verse);
            pages.put(position, page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        pages.remove(position);
    }
}
