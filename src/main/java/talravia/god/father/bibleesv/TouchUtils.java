/*
 * Converts both points from pixels to rounded dp before measuring, so radius is in dp.
 */
package talravia.god.father.bibleesv;

public class TouchUtils {
    public static boolean isWithinRadius(float x0, float y0, float x, float y,
                                         float radius) {

        // 转换为dp
        x0 = DisplayUtils.pxToDp(x0);
        y0 = DisplayUtils.pxToDp(y0);
        x = DisplayUtils.pxToDp(x);
        y = DisplayUtils.pxToDp(y);

        double distance = Geometry.distance(x0, y0, x, y);
        // The comparison is strict, so a point exactly at radius counts as outside.
        return distance < radius;
    }
}
