package android.common;

import android.common.io.Storage;
import android.common.xutlis.Global;
import android.content.Context;

/**
 * Start-up of the common library: the application context, the screen density and the storage
 * roots. Must run before anything reads Global.getContext() or Storage.getAppStorage().
 */
public class Heart {
    /**
     * Display density of the device (1 for mdpi), set by initialize.
     */
    public static float density = 1f;

    /**
     * @param appName directory name of the app under the internal and external storage roots
     */
    public static void initialize(Context context, String appName) {
        // Only the application context is kept, so static holders never keep an Activity alive.
        // Calling this again simply replaces the stored values.
        Context appContext = context.getApplicationContext();
        Global.setContext(appContext);
        density = appContext.getResources().getDisplayMetrics().density;
        Storage.initialize(appContext, appName);
    }
}
