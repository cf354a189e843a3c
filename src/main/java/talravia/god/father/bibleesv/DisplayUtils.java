/*
 * Converts pixels to rounded dp using the system display density, e.g. 300 px at 480 dpi gives
 * 100.
 */
package talravia.god.father.bibleesv;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {
    public static float pxToDp(float px)
    {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return Math.round(dp);
    }
}
