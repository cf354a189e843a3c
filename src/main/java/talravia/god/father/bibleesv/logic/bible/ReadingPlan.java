/*
 * Keeps the static state of a daily reading plan over the items in BibleVersion.itemStore. init
 * computes the part counts and creates marked, and it builds today's list when the plan has
 * started. Most lookups call init on first use. computeRange splits the chosen part into one
 * contiguous index range per day. currentEntries caches that day's Entry list, keyed by loadedDay.
 * marked records which positions in that list are read, and markRead also persists a read mark
 * through the global index. Mode 0 covers all items, 1 the first part, and 2 the second part,
 * shifted by firstPart.
 */
package talravia.god.father.bibleesv.logic.bible;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.VerseFormatter;
import talravia.god.father.bibleesv.logic.ItemStore.Item;

import java.util.ArrayList;
import java.util.HashMap;

public class ReadingPlan {
	public static boolean enabled;
	
	/**
	 * Today's entries, each holding its global item index in position.
	 */
	static ArrayList<Entry> entries;
	static boolean initialized;
	static int total;
	static int firstPart;
	static int secondPart;
	/**
	 * Keys are positions in entries, not global item indexes.
	 */
	static HashMap<Integer, Boolean> marked;
	static int loadedDay;
	
	public static class Entry {
		public String book;
		public int chapter;
		public int position;
	}
	
	/**
	 * Returns a position in today's list, or -1 when nothing is loaded or no entry matches both
	 * book and chapter.
	 */
	public static int indexOf(String book, int chapter)
	{
		if(entries==null) return -1;
		int count = entries.size();
		for(int i=0;i<count;i++) {
			Entry entry = entries.get(i);
			if(entry.chapter==chapter && entry.book.equals(book)) return i;
		}
		return -1;
	}
	
	/**
	 * Loads an inclusive range and pre-marks items already read; marked must exist first, and any
	 * exception yields null.
	 */
	private static ArrayList<Entry> loadEntries(int start, int end)
	{
		if(BibleVersion.itemStore==null) return null;
		try {
			ArrayList<Entry> entries = new ArrayList<Entry>();
			for(int i=start;i<=end;i++) {
				Item item = BibleVersion.itemStore.get(i);
				Entry entry = new Entry();
				entry.book = item.bookmark.getText();
				entry.chapter = item.chapter;
				entry.position = i;
				entries.add(entry);
				if(MyApp.instance.verseIndex.isRead(i)) {
					marked.put(entries.size()-1, true);
				}
			}
			return entries;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * With 10 items over 4 days, stride is 2.5; for day 2, loc 2.5 rounds down to 2 and endLoc 4.0
	 * gives 4. Across the four days the ranges are [0,1], [2,4], [5,6] and [7,9], which are
	 * contiguous.
	 */
	public static ArrayList<Integer> computeRange(int currentDay, int totalDays, int totalItems, int mode)
	{
		if(currentDay>totalDays) return null;
		double stride = totalItems;
		stride /= totalDays;
		double loc = (currentDay-1)*stride;
		// rounds half down: only a fraction above 0.5 goes up
		int start = (int)( (loc-Math.floor(loc))>0.5 ? Math.ceil(loc) : Math.floor(loc) );
		double endLoc = loc + stride - 1.0;
		int end = (int)( (endLoc-Math.floor(endLoc))>0.5 ? Math.ceil(endLoc) : Math.floor(endLoc) );
		// The second part's items come after the first part's, so its ranges are offset by
		// firstPart.
		if(2==mode) { start += firstPart; end += firstPart; }
		ArrayList<Integer> refs = new ArrayList<Integer>();
		refs.add(start); refs.add(end);
		return refs;
	}
	
	/**
	 * An unknown mode counts as 0 items.
	 */
	public static int countOf(int mode)
	{
		switch(mode){
		case 0:
			return total;
		case 1:
			return firstPart;
		case 2:
			return secondPart;
		}
		return 0;
	}
	
	/**
	 * Setting loadedDay to 0 makes the next currentEntries call reload, unless the plan reports
	 * day 0.
	 */
	public static void reset()
	{
		loadedDay = 0;
		if(marked!=null) marked.clear();
	}
	
	/**
	 * Unlike indexOf, this initializes first and skips null entries.
	 */
	public static int findIndex(String book, int chapter)
	{
		if(!initialized) init();
		if(entries==null) return -1;
		int count = entries.size();
		for(int i=0;i<count;i++) {
			Entry entry = entries.get(i);
			if(entry==null) continue;
			if(entry.chapter==chapter && entry.book.equals(book)) return i;
		}
		return -1;
	}
	
	private static void rebuild()
	{
		int currentDay = MyApp.instance.verseIndex.getCurrentDay();
		int totalDays = MyApp.instance.verseIndex.getDuration();
		// Past the end of the plan, entries and loadedDay keep their old values.
		if(currentDay>totalDays) return;
		int mode = MyApp.instance.verseIndex.getRangeIndex();
		int total = countOf(mode);
		ArrayList<Integer> refs = computeRange(currentDay, totalDays, total, mode);
		if(refs==null) return;
		// Cleared before loading because loadEntries refills it with the items already read.
		marked.clear();
		entries = loadEntries(refs.get(0),refs.get(1));
		loadedDay = currentDay;
	}
	
	public static int count()
	{
		ArrayList<Entry> entries = currentEntries();
		if(entries==null) return 0;
		return entries.size();
	}
	
	/**
	 * The global index is looked up by book and chapter through findId, not taken from the stored
	 * position.
	 */
	public static int toGlobalIndex(int position)
	{
		if(entries==null) return -1;
		Entry entry = entries.get(position);
		if(entry==null) return -1;
		return BibleVersion.itemStore.findId(entry.book, entry.chapter);
	}
	
	public static void init()
	{
		firstPart = VerseFormatter.firstPartCount();
		secondPart = VerseFormatter.secondPartCount();
		total = firstPart+secondPart;
		marked = new HashMap<Integer, Boolean>();
		if(MyApp.instance.verseIndex.isStarted()) rebuild();
		initialized = true;
	}
	
	public static void markRead(int position)
	{
		if(marked==null) return;
		if(!initialized) init();
		marked.put(position, true);
		if(entries==null) return;
		Entry entry = entries.get(position);
		if(entry==null) return;
		// The local mark is set first, then persisted by global index so it survives a reload.
		int globalIndex = BibleVersion.itemStore.findId(entry.book, entry.chapter);
		MyApp.instance.verseIndex.markRead(globalIndex);
	}
	
	public static boolean isMarked(int position)
	{
		if(marked==null) return false;
		if(!initialized) init();
		// Only the key's presence counts; the stored value is never checked.
		return marked.get(position)!=null;
	}
	
	public static ArrayList<Entry> currentEntries()
	{
		if(!initialized) init();
		if(MyApp.instance==null) return null;
		if(MyApp.instance.verseIndex==null) return null;
		if(!MyApp.instance.verseIndex.isStarted()) return null;
		int currentDay = MyApp.instance.verseIndex.getCurrentDay();
		// loadedDay is the cache key, so the list reloads only when the day changes.
		if(loadedDay==currentDay) return entries;
		rebuild();	
		return entries;
	}
	
	public static Entry firstUnread()
	{
		ArrayList<Entry> entries = currentEntries();
		if(entries==null) return null;
		int n = entries.size();
		if(n==0) return null;
		for(int i=0;i<n;i++) {
			if(isMarked(i)) continue;
			return entries.get(i);
		}
		// When every entry is read, the first entry is returned.
		return entries.get(0);
	}
	
	/**
	 * Fills the day format string with the current day and the plan length.
	 */
	public static String formatDay()
	{
		int currentDay = MyApp.instance.verseIndex.getCurrentDay();
		int totalDays = MyApp.instance.verseIndex.getDuration();
		return String.format(MyApp.instance.getString(R.string.cur_day_format), currentDay,totalDays);
	}
	
	/**
	 * Items left after today, floored: with 10 items over 4 days on day 2, that is 2*2.5 = 5.
	 */
	public static int remainingCount()
	{
		int currentDay = MyApp.instance.verseIndex.getCurrentDay();
		int totalDays = MyApp.instance.verseIndex.getDuration();
		if(currentDay>totalDays) return 0;
		int dc = totalDays-currentDay;
		double dt = totalDays;
		return (int) Math.floor(dc*(countOf(MyApp.instance.verseIndex.getRangeIndex())/dt));
	}
}
