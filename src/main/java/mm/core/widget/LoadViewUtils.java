package mm.core.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import mm.core.R;

/**
 * One loading dialog for the whole app: a spinner with a message, shown over the given activity
 * until dismiss is called. Showing it again replaces the message, or moves it to another activity.
 */
public class LoadViewUtils {

    /**
     * Both are static, so one dialog exists process-wide. dismiss clears both.
     */
    private static Dialog loadDialog;
    private static Activity owner;

    public static void show(Activity activity, int msgResId) {
        show(activity, activity.getString(msgResId));
    }

    public static void show(Activity activity, String message) {
        // A dialog belongs to the window of the activity that made it, so another activity needs a
        // new one.
        if (loadDialog != null && owner != activity) {
            dismiss();
        }
        if (loadDialog == null) {
            loadDialog = new Dialog(activity);
            loadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadDialog.setContentView(R.layout.layout_core_load_view);
            loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back does not close it. Only dismiss does.
            loadDialog.setCancelable(false);
            owner = activity;
        }
        ((TextView) loadDialog.findViewById(R.id.core_load_message)).setText(message);
        // Calling show again on an open dialog only changes its message.
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    public static void dismiss() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        // Cleared even when not showing, so the next show always builds a new dialog.
        loadDialog = null;
        owner = null;
    }

    public static boolean isShowing() {
        return loadDialog != null && loadDialog.isShowing();
    }
}
