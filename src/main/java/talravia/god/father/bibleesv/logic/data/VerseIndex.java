/*
 * Holds the reading-plan state in memory and writes it as one JSON object. startPlan fixes the
 * start date and clears progress, updatePlan changes the length and range, markRead records
 * chapter ids, and clear ends the plan. Each of these saves at once, except updatePlan when save
 * is false. The day number is worked out from the stored start date on every call, so the plan
 * follows the calendar without a stored counter. load keeps the defaults when the file is missing.
 */
package talravia.god.father.bibleesv.logic.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import talravia.god.father.bibleesv.DateUtils;
import talravia.god.father.bibleesv.JsonFiles;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.StorageUtils;

import java.util.Calendar;
import java.util.HashSet;

/**
 * The reading plan's state: whether a plan runs, its length in days, its range index (0 whole
 * Bible, 1 Old Testament, 2 New Testament, as ReadingPlan.countOf reads it), the day it started
 * and the ids of the chapters read. Kept in a JSON file under StorageUtils.rootPath.
 */
public class VerseIndex {
    private static final String FILE = "/biblece/plan.json";

    private boolean started = false;
    private int duration = 0;
    private int rangeIndex = 0;
    /**
     * The start date as Calendar fields: the month is 0-based and the day is the day of the month.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    /**
     * A set, so a chapter marked read twice is held once.
     */
    private HashSet<Integer> read = new HashSet<>();

    public void load() {
        if (!StorageUtils.fileExists(FILE)) return;
        JSONObject root = JsonFiles.readFile(FILE);
        if (root == null) return;
        try {
            // Fields are set one at a time. A JSONException part way leaves the earlier fields as
            // read from the file and the later ones as they were before.
            started = root.getBoolean("started");
            duration = root.getInt("duration");
            rangeIndex = root.getInt("range");
            startYear = root.getInt("year");
            startMonth = root.getInt("month");
            startDay = root.getInt("day");
            read.clear();
            JSONArray arr = root.getJSONArray("read");
            for (int i = 0; i < arr.length(); i++) {
                read.add(arr.getInt(i));
            }
        } catch (JSONException e) {
            MyApp.logError(e);
        }
    }

    private void save() {
        try {
            JSONObject root = new JSONObject();
            root.put("started", started);
            root.put("duration", duration);
            root.put("range", rangeIndex);
            root.put("year", startYear);
            root.put("month", startMonth);
            root.put("day", startDay);
            JSONArray arr = new JSONArray();
            // A HashSet keeps no order, so the file may list ids in any order; load does not
            // depend on it.
            for (Integer id : read) {
                arr.put(id);
            }
            root.put("read", arr);
            StorageUtils.makeDir("/biblece");
            JsonFiles.writeFile(root, FILE);
        } catch (JSONException e) {
            MyApp.logError(e);
        }
    }

    /**
     * Starts a new plan today: day 1, nothing read.
     */
    public void startPlan(int duration, int rangeIndex) {
        Calendar today = Calendar.getInstance();
        startYear = today.get(Calendar.YEAR);
        startMonth = today.get(Calendar.MONTH);
        startDay = today.get(Calendar.DATE);
        read.clear();
        started = true;
        // Saving through updatePlan writes the new start date, the empty read set and the started
        // flag together with the new length and range.
        updatePlan(duration, rangeIndex, true);
    }

    /**
     * Changes the length and range of the plan; the start day and the chapters read stay. The
     * state is written when save is true.
     */
    public void updatePlan(int duration, int rangeIndex, boolean save) {
        this.duration = duration;
        this.rangeIndex = rangeIndex;
        if (save) save();
    }

    public int getDuration() {
        return duration;
    }

    public int getRangeIndex() {
        return rangeIndex;
    }

    /**
     * 1 on the day the plan started, 2 the day after, and so on.
     */
    public int getCurrentDay() {
        // For example, for a plan started yesterday, daysSince gives 1 and this returns 2.
        return DateUtils.daysSince(startYear, startMonth, startDay) + 1;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * A started plan is finished once its last day has passed.
     */
    public boolean isFinished() {
        // For example, a 7-day plan is finished from day 8 on; a plan that was never started is
        // never finished.
        return started && getCurrentDay() > duration;
    }

    public boolean isRead(int chapterId) {
        return read.contains(chapterId);
    }

    public void markRead(int chapterId) {
        read.add(chapterId);
        save();
    }

    /**
     * Ends the plan and forgets its state.
     */
    public void clear() {
        // The start date fields are left as they were; startPlan sets them again.
        started = false;
        duration = 0;
        rangeIndex = 0;
        read.clear();
        save();
    }
}
