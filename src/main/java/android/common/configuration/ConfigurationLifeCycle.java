package android.common.configuration;

import android.common.exception.NotSupportedException;

/**
 * How long a configuration value lives. The numbers are stored in ConfigurationDB, so they must
 * not change.
 */
public enum ConfigurationLifeCycle {

    APP;

    /**
     * A new constant needs its own case, or toInt throws NotSupportedException. Never give it 0
     * again.
     */
    public static int toInt(ConfigurationLifeCycle lifeCycle) {
        int ret;
        switch (lifeCycle) {
            case APP:
                ret = 0;
                break;
            default:
                throw new NotSupportedException("ConfigurationLifeCycle.toInt", lifeCycle.toString());
        }
        return ret;
    }
}
