/*
 * Stores titled marks in a list in memory and rewrites the whole JSON file after each add, edit or
 * delete. Ids come from nextId, which is saved with the marks so ids stay unique across restarts
 * and deletes. getMarkLists builds month groups from the flat list on every call, for display.
 * load resets the list and the counter before reading, so calling it again reloads from the file.
 */
package talravia.god.father.bibleesv.logic.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import talravia.god.father.bibleesv.DateUtils;
import talravia.god.father.bibleesv.JsonFiles;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.StorageUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * The user's marks (bookmarks with a title), oldest first, kept in a JSON file under
 * StorageUtils.rootPath. Each change is saved at once.
 */
public class BookmarkRepository {
    private static final String FILE = "/biblece/marks.json";

    /**
     * One mark: a title over some verses of one chapter, and when it was made. id is unique
     * within the store.
     */
    public static class MarkItem {
        public int id;
        public String title;
        public String book;
        public int chapter;
        public int[] verses;
        public Date date;
    }

    /**
     * The marks made in one month; month is 0-based as in Calendar.MONTH.
     */
    public static class MarkList {
        public int year;
        public int month;
        public ArrayList<MarkItem> marks = new ArrayList<>();
    }

    private ArrayList<MarkItem> marks = new ArrayList<>();
    /**
     * Only grows. Because it is saved rather than derived from the marks, a deleted id is never
     * given out again.
     */
    private int nextId = 1;

    public void load() {
        marks = new ArrayList<>();
        nextId = 1;
        // A missing or unreadable file leaves an empty list and nextId at 1.
        if (!StorageUtils.fileExists(FILE)) return;
        JSONObject root = JsonFiles.readFile(FILE);
        if (root == null) return;
        try {
            // nextId is read before the marks. If a later mark fails to parse, the error is logged
            // and the marks read so far stay loaded.
            nextId = root.getInt("nextId");
            JSONArray arr = root.getJSONArray("marks");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                MarkItem mark = new MarkItem();
                mark.id = obj.getInt("id");
                mark.title = obj.getString("title");
                mark.book = obj.getString("book");
                mark.chapter = obj.getInt("chapter");
                JSONArray verses = obj.getJSONArray("verses");
                mark.verses = new int[verses.length()];
                for (int v = 0; v < verses.length(); v++) {
                    mark.verses[v] = verses.getInt(v);
                }
                // Dates are milliseconds since the epoch, the same value save writes with getTime.
                mark.date = new Date(obj.getLong("date"));
                marks.add(mark);
            }
        } catch (JSONException e) {
            MyApp.logError(e);
        }
    }

    private void save() {
        try {
            JSONArray arr = new JSONArray();
            for (MarkItem mark : marks) {
                JSONObject obj = new JSONObject();
                obj.put("id", mark.id);
                obj.put("title", mark.title);
                obj.put("book", mark.book);
                obj.put("chapter", mark.chapter);
                JSONArray verses = new JSONArray();
                // verses must not be null: this loop would then throw NullPointerException, which
                // the catch below does not handle.
                for (int v : mark.verses) {
                    verses.put(v);
                }
                obj.put("verses", verses);
                obj.put("date", mark.date.getTime());
                arr.put(obj);
            }
            JSONObject root = new JSONObject();
            root.put("nextId", nextId);
            root.put("marks", arr);
            StorageUtils.makeDir("/biblece");
            JsonFiles.writeFile(root, FILE);
        } catch (JSONException e) {
            MyApp.logError(e);
        }
    }

    public int count() {
        return marks.size();
    }

    /**
     * The mark with this id, or null.
     */
    public MarkItem get(int id) {
        for (MarkItem mark : marks) {
            if (mark.id == id) return mark;
        }
        return null;
    }

    /**
     * Adds a mark dated now and returns it.
     */
    public MarkItem add(String title, String book, int chapter, int[] verses) {
        MarkItem mark = new MarkItem();
        // Post-increment: the mark takes the current value, say 5, and the counter moves on to 6
        // before the save. The verses array is kept as given, not copied.
        mark.id = nextId++;
        mark.title = title;
        mark.book = book;
        mark.chapter = chapter;
        mark.verses = verses;
        mark.date = new Date();
        marks.add(mark);
        save();
        return mark;
    }

    /**
     * Changes the title of the mark with this id; an unknown id changes nothing.
     */
    public void edit(int id, String title) {
        MarkItem mark = get(id);
        if (mark == null) return;
        mark.title = title;
        save();
    }

    public void delete(int id) {
        MarkItem mark = get(id);
        if (mark == null) return;
        marks.remove(mark);
        save();
    }

    /**
     * The marks grouped by the month they were made, newest month first; within a month the
     * marks stay oldest first.
     */
    public ArrayList<MarkList> getMarkLists() {
        ArrayList<MarkList> lists = new ArrayList<>();
        for (MarkItem mark : marks) {
            int year = DateUtils.yearOf(mark.date);
            int month = DateUtils.monthOf(mark.date);
            MarkList list = null;
            // Each year and month has at most one group, found by scanning the groups made so far.
            for (MarkList l : lists) {
                if (l.year == year && l.month == month) list = l;
            }
            if (list == null) {
                list = new MarkList();
                list.year = year;
                list.month = month;
                // Finds where the new group goes, using year * 12 + month as a single month count
                // and walking past every group with a larger count, so newer groups stay in front.
                // For example, year 10 month 2 counts 122: it goes behind a group at 132 (year 11,
                // month 0) and ahead of one at 121 (year 10, month 1).
                int at = 0;
                while (at < lists.size() && (lists.get(at).year * 12 + lists.get(at).month) > year * 12 + month) at++;
                lists.add(at, list);
            }
            list.marks.add(mark);
        }
        return lists;
    }
}
