package mm.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A UUID that identifies this device for the server. It is derived from ANDROID_ID when the
 * device has one, otherwise random, and kept in preferences so it stays the same across runs.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    /**
     * synchronized on the class, so two first-run callers cannot generate and store different
     * values.
     */
    public static synchronized String getDeviceUuid(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String uuid = prefs.getString(PREFS_DEVICE_ID, null);
        if (uuid == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes gives a name-based (MD5) UUID, so the same ANDROID_ID always
            // yields the same UUID. Clearing the preferences only changes the random fallback.
            uuid = androidId != null
                    ? UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString()
                    : UUID.randomUUID().toString();
            // commit writes before returning, so the next call reads the stored value.
            prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
        }
        return uuid;
    }
}
