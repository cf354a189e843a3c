package talravia.god.father.bibleesv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import talravia.god.father.bibleesv.logic.bible.QuoteSource;

public class ViewUtils {
    // 设置背景主题色
    public static void setBackgroundThemeColor(View view, int attrib) {
        int theme = QuoteSource.getInstance().getStyleRes();

        view.setBackgroundColor(
                AppUtils.getThemeColor(MyApp.appContext, theme, attrib)
        );
    }

    // 调整列表视图高度以适应窗格
    public static void fitListViewHeight(ListView listView) {
        // Sets the list height to the sum of all row heights plus the dividers. For example, 3
        // rows of 40 with a divider of 2 give 120 + 4 = 124. Passing the previous row back as
        // convertView lets the adapter reuse it during measuring.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        View view = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            // Height is unconstrained, so each row reports its full natural height.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            height += view.getMeasuredHeight();
        }

        // LayoutParams
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
    }

    public static void setTextThemeColor(TextView view, int attrib) {
        int theme = QuoteSource.getInstance().getStyleRes();

        view.setTextColor(
                AppUtils.getThemeColor(MyApp.appContext, theme, attrib)
        );
    }
}
