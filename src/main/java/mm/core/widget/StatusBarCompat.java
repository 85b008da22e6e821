package mm.core.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import mm.core.R;

/**
 * Colours the status bar where the platform allows it (Android 5.0 and later).
 */
public class StatusBarCompat {

    public static final int COLOR_DEFAULT_WHITE = Color.WHITE;

    public static void setStatusBarColor(Activity activity, int color) {
        // Below Android 5.0 nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent status bar would override the colour, so that flag is cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Uses the colour of the shared title bar.
     */
    public static void setStatusBarColor(Activity activity) {
        setStatusBarColor(activity, activity.getResources().getColor(R.color.core_bar_background));
    }
}
