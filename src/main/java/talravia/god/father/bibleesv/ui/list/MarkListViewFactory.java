/*
 * Builds a bare ListView with LinearLayout parameters of full width and wrap_content height, ready
 * to be added to a LinearLayout; it sets no adapter or listeners.
 */
package talravia.god.father.bibleesv.ui.list;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Makes the ListView of one month group in MarkListActivity. The groups are stacked in a
 * LinearLayout, and ViewUtils.fitListViewHeight later sets each list's height to its rows, so the
 * list starts full width with wrap_content height.
 */
public class MarkListViewFactory {

    public static ListView create(Activity activity) {
        ListView listView = new ListView(activity);
        // LinearLayout.LayoutParams are used because the list's parent is a LinearLayout.
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return listView;
    }
}
