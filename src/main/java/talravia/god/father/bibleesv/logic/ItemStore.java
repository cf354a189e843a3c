/*
 * Holds bookmark-and-chapter items under consecutive integer ids from 0, with count serving as
 * both the size and the next id; clear restarts ids at 0.
 */
package talravia.god.father.bibleesv.logic;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.logic.model.Bookmark;
import talravia.god.father.bibleesv.logic.model.ChapterRecord;

import java.util.HashMap;

public class ItemStore {
	
	public static class Item {
		public Bookmark bookmark;
		public int chapter;
	}

	private int count = 0;
	private HashMap<Integer, Item > items = new HashMap<Integer, Item > ();

	public int size() {
		return count;
	}
	
	public int add(Bookmark bm, int chapter) {
		Item h = new Item();
		h.bookmark = bm;
		h.chapter = chapter;
		int id = count;
		items.put(count, h);
		count ++;
		return id;
	}
	
	/**
	 * Does not read the stored items: it asks MyApp.nivCache for the chapter and returns its id,
	 * or 0 when no chapter is found.
	 */
	public int findId(String bookEnglish, int chapter) {
		ChapterRecord ch = MyApp.nivCache.getChapter(bookEnglish, chapter);
		if (null == ch)
		{
			return 0;
		}
		return ch.getId();
	}

	/**
	 * Returns null for any position outside 0 to count - 1.
	 */
	public Item get(int position) {
		if (position < 0)
			return null;
		if (position >= count)
			return null;

		return items.get(position);
	}


	public void clear() {
		items.clear();
		count = 0;
	}
}
