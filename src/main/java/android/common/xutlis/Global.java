package android.common.xutlis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide application context and main-thread handler.
 */
public class Global {
    /**
     * volatile, so a context set on one thread is seen by every thread.
     */
    private static volatile Context sContext;
    /**
     * Created when the class loads, on the main looper, so any thread can post UI work to it.
     */
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set once at start-up (Heart.initialize) with the application context.
     */
    public static void setContext(Context context) {
        // Kept in a static field, so pass the application context, not an Activity, or the
        // Activity stays alive.
        sContext = context;
    }

    /**
     * The application context; null until setContext has run.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * Handler of the main looper; usable before start-up, even from static initialisers.
     */
    public static Handler getUiHandler() {
        return sUiHandler;
    }
}
