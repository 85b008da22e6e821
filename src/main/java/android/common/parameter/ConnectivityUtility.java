package android.common.parameter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the device's network. initialize must run before isNetworkConnected.
 */
public class ConnectivityUtility {
    private static Context _context;

    public static void initialize(Context context) {
        // Keeps the application context, so this static field holds no Activity.
        _context = context.getApplicationContext();
    }

    public static boolean isNetworkConnected() {
        // Before initialize, _context is null and this throws NullPointerException.
        NetworkInfo info = getActiveNetworkInfo(_context);
        return info != null && info.isConnected();
    }

    /**
     * Name of the connected network's type, such as "WIFI" or "MOBILE"; "NONE" when offline.
     */
    public static String getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Needs the ACCESS_NETWORK_STATE permission. A missing service counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
