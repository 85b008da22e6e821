package mm.core;

import android.app.Application;
import android.common.xutlis.Global;
import android.content.Context;

import mm.core.config.CollaborationHeart;

/**
 * Application base that gives subclasses static access to the application context and the main
 * thread.
 */
public class BaseApplication extends Application {

    public static Context getAppContext() {
        return CollaborationHeart.getAppContext();
    }

    /**
     * Runs the task on the main thread after the given delay in milliseconds.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        // Even with a delay of 0 the task is posted and runs after the current message, never
        // inline.
        Global.getUiHandler().postDelayed(runnable, delay);
    }
}
