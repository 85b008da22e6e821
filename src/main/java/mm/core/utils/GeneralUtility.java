package mm.core.utils;

import android.app.Activity;
import android.provider.Settings;

/**
 * Device helpers.
 */
public class GeneralUtility {

    /**
     * The platform's ANDROID_ID of this device.
     */
    public static String getDeviceId(Activity activity) {
        // This is the raw value, not the UUID from DeviceUuidFactory. It is null when the platform
        // provides none.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
