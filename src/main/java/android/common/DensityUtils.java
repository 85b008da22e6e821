package android.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * Pixel sizes for the current display.
 */
public class DensityUtils {

    /**
     * Converts dp to whole pixels, rounded to nearest.
     */
    public static int dp2px(int dp) {
        // System resources need no Context. For example, 10 dp at density 2.625 gives 26.25 + 0.5,
        // cut to 26 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
