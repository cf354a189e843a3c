/*
 * Maps a reading fraction through a chapter to a page number, and scrolls a verse list to a verse.
 * The first resolvePage call measures the rows once into pageEnds, a list of cumulative character
 * counts with one entry per verse row. The instance never resets measured, so later calls reuse
 * those counts. pageStart, pageEnd and currentPage cache the current page, so resolvePage checks
 * that range first, then the next page, then a full search. processScrolling is separate: it
 * scrolls to the verse row, then posts a second scroll 300 ms later.
 */
package talravia.god.father.bibleesv.logic.bible;

import android.util.Log;
import android.widget.ListView;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.logic.VerseFormatter;
import talravia.god.father.bibleesv.views.bible.text.VerseAdapter;
import talravia.god.father.bibleesv.views.bible.text.VerseRow;

import java.util.ArrayList;

public class PageScroller {
	private boolean measured;
	private int totalLength;
	private int pageStart;
	private int pageEnd;
	private int currentPage;
	
	private ArrayList<Integer> pageEnds; 
	
	public PageScroller()
	{
		measured = false;
		totalLength = 0;
		pageStart = 0;
		pageEnd = 0;
		currentPage = 1;
	}
	
	/**
	 * Returns the 1-based page whose end is the first one above loc, or -1 when unmeasured or past
	 * the end; with ends [10,25,40], loc 25 gives page 3.
	 */
	private int findPage(int loc)
	{
		if(null==pageEnds) return -1;
		int size = pageEnds.size();
		for(int i=0;i<size;i++) {
			if(loc<pageEnds.get(i)) return i+1;
		}
		return -1;
	}
	
	private int computeOffset(int height, float percent, VerseAdapter adapter, int pos)
	{
		ArrayList<VerseRow> rows = adapter.getRows();
		int ec = VerseFormatter.countEmpty(rows);
		int rc = rows.size();
		rc -= ec;
		int lines = rc-3;
		lines = lines<1 ? 1 : lines;
		return (int) (lines*((float)height/rc)*(1.0f-percent));
	}
	
	private void measure(String text, int total, VerseAdapter adapter)
	{
		ArrayList<VerseRow> rows = adapter.getRows();
		layoutLines(text, total, rows);
		measured = true;
	}
	
	private void layoutLines(String text, int total,  ArrayList<VerseRow> rows)
	{
		// The first verse also carries this padding: the title length, plus, when numbers are
		// shown, 18 and total/10*5+4 (total 25 adds 18+14 = 32).
		int paddingLength = 0;
		totalLength = 0;
		paddingLength += text.length();
		if(MyApp.showNumbers) {
			paddingLength += 18;
			paddingLength += total/10*5+4;
		}
		pageEnds = new ArrayList<Integer>();
		int count = rows.size();
		boolean first = true;
		for(int i=0;i<count;i++) {
			VerseRow row = rows.get(i);
			// Only verse rows with both text and a number count, so pageEnds has one entry per
			// real verse and headings add no length.
			if(row.heading!=null) continue;
			if(row.primaryText==null || row.verseNumber==null) continue;
			int len = row.primaryText.length();
			// the first verse also carries the title and number padding
			if(first) { first = !first; len += paddingLength; }
			totalLength += len;
			pageEnds.add(totalLength);
		}	
		currentPage = 1;
		// With no verse rows, pageStart and pageEnd keep their old values.
		if(pageEnds.size()==0) return;
		pageStart = 0;
		pageEnd = pageEnds.get(0);
	}
	
	/**
	 * Returns false only when the first visible row is 0 or 1 and the target verse is 2.
	 */
	private boolean isScrollNeeded(int offset, int pos)
	{
		return !((0==offset || 1==offset) && 2==pos);
	}
	
	/**
	 * Moves only to the page right after the current one, and only if rloc is past pageEnd and not
	 * past that page's end; any other case returns -1 and changes nothing.
	 */
	private int advancePage(int rloc)
	{
		int scount = pageEnds.size();
		int offset = rloc;
		if(offset<=pageEnd) return -1;
		if(currentPage>=scount) return -1;
		// currentPage is 1-based, so index currentPage holds the end of the next page.
		int nextLoc = pageEnds.get(currentPage);
		if(offset>nextLoc) return -1;
		currentPage++;
		pageStart = pageEnd+1;
		pageEnd = nextLoc;
		return currentPage;	
	}
	
	public int resolvePage(String text, int total, VerseAdapter adapter, float percent)
	{
		if(!measured) measure(text, total, adapter);
		
		// rloc is a character position, for example totalLength 1000 at percent 0.42 gives 420.
		int rloc = (int) (totalLength*percent);
		if(rloc<=pageEnd && rloc>=pageStart) {
			return currentPage;
		}
		if(null==pageEnds) return -1;
		int result = advancePage(rloc);
		if(result!=-1) return result;
		
		result = findPage(rloc);
		if(-1==result) return -1;
		
		int size = pageEnds.size();
		// A match on the last page returns the page count without updating the cached range.
		if(result>=size) {
			return size; 
		}
		currentPage = result;
		pageEnd = pageEnds.get(currentPage-1);
		// A page starts one past the previous page's end, or at 0 for page 1; page 3 starts at
		// pageEnds.get(1)+1.
		result = currentPage-2;
		result = result<0 ? 0 : pageEnds.get(result)+1;
		pageStart = result;
		return currentPage;
	}

	public void processScrolling(final ListView list, boolean numbersDisabled, int pos, float percent, int height) {
		if (numbersDisabled) {
			return;
		}
		int offset = list.getFirstVisiblePosition();
		// Verse 1 needs no scrolling when the list is already at or next to the top.
		if (1 == pos && (offset == 0 || 1 == offset)) {
			return;
		}
		// The extra 300 is added before computeOffset, so it is scaled along with the rest of the
		// height.
		height += 300;
		final VerseAdapter adapter = (VerseAdapter) list.getAdapter();
		if(null==adapter) return;
		int ipos = VerseFormatter.positionOfVerse(adapter.getRows(), pos);

		if (isScrollNeeded(offset, pos)) {
			list.smoothScrollToPositionFromTop(ipos, 0, 0);
		}
		Log.e("processScrolling","pos 1:"+ipos+",firstvisiblepos:"+list.getFirstVisiblePosition()+",percent:"+percent+", list:"+list.hashCode());
		final int y = computeOffset(height, percent, adapter, pos);
		final int fpos = adapter.getCount() - 1;
		// The delay lets the first scroll settle, then the last row is placed y pixels below the
		// top.
		list.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.smoothScrollToPositionFromTop(fpos, 0, y);
				Log.e("processScrolling","pos 2:"+fpos);		
			}
		}, 300);
	}
}
