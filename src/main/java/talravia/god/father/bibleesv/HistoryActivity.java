package talravia.god.father.bibleesv;

import talravia.god.father.bibleesv.logic.HighlightStore;

import java.util.List;

/**
 * Lists the reading history (the positions MyApp.setCurrentPosition records), newest first, in the
 * same way as HighlightsActivity.
 */
public class HistoryActivity extends HighlightsActivity {

    @Override
    protected List<HighlightStore.HighlightEntry> loadEntries() {
        return MyApp.instance.settingsSync.getEntries();
    }

    @Override
    protected int titleRes() {
        return R.string.history_title;
    }

    @Override
    protected int emptyRes() {
        return R.string.history_empty;
    }
}
