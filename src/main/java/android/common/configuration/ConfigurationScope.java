package android.common.configuration;

import android.common.exception.NotSupportedException;

/**
 * Whom a configuration value belongs to. The numbers are stored in ConfigurationDB, so they must
 * not change.
 */
public enum ConfigurationScope {

    GLOBAL,
    CORPORATION,
    USER;

    /**
     * The numbers 0 to 2 are stored. A new scope takes the next number. Reordering the constants
     * must not change these cases.
     */
    public static int toInt(ConfigurationScope scope) {
        int ret;
        switch (scope) {
            case GLOBAL:
                ret = 0;
                break;
            case CORPORATION:
                ret = 1;
                break;
            case USER:
                ret = 2;
                break;
            default:
                throw new NotSupportedException("ConfigurationScope.toInt", scope.toString());
        }
        return ret;
    }
}
