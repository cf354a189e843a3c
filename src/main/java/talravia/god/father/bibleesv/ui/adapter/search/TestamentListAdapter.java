/*
 * Supplies three fixed testament rows to FilterListAdapter's hooks. The row position is the
 * testament value itself, so row text, the selection check and the click all pass the position
 * straight to SearchSettings.
 */
package talravia.god.father.bibleesv.ui.adapter.search;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.SearchSettings;

/**
 * All, Old Testament, New Testament. A tap sets the testament in SearchSettings (clearing book
 * and chapter) and sends search_testament_clicked.
 */
public class TestamentListAdapter extends FilterListAdapter {

    @Override
    public int getItemCount() {
        // Fixed count, so 0, 1 and 2 are the only testament values this adapter ever sets.
        return 3;
    }

    @Override
    String rowText(int position) {
        return MyApp.instance.getString(SearchSettings.testamentName(position));
    }

    @Override
    boolean isSelected(int position) {
        return SearchSettings.getInstance().getTestament() == position;
    }

    @Override
    void onRowClicked(int position) {
        SearchSettings.getInstance().setTestament(position);
        // Sent after the setting changes, so a receiver reading SearchSettings sees the new
        // testament.
        MyApp.broadcastAction(R.string.search_testament_clicked);
    }
}
