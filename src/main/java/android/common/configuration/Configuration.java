package android.common.configuration;

import android.common.Guid;
import android.content.Context;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The values of one scope and lifecycle, read from ConfigurationDB when created and written
 * through to it on every change. Stored values never expire.
 */
public class Configuration {
    /**
     * Epoch zero is passed as the expiry of every value written here. This class treats it as
     * never expiring.
     */
    private static final Date NEVER_EXPIRES = new Date(0);

    private final ConfigurationLifeCycle _lifeCycle;
    private final String _lifeCycleId;
    private final ConfigurationScope _scope;
    private final String _scopeId;
    private final ConcurrentHashMap<String, Object> _values;

    private Configuration(ConfigurationLifeCycle lifeCycle, String lifeCycleId,
                          ConfigurationScope scope, String scopeId) {
        _lifeCycle = lifeCycle;
        _lifeCycleId = lifeCycleId;
        _scope = scope;
        _scopeId = scopeId;
        // From here on, reads come only from this map, never from the database. ConcurrentHashMap
        // takes no null key, so a null key throws.
        _values = ConfigurationDB.queryConfigurations(scope, scopeId, lifeCycle, lifeCycleId);
    }

    /**
     * Opens the configuration database on first use and loads the stored values of this scope.
     */
    public static Configuration createConfiguration(Context context,
                                                    ConfigurationLifeCycle lifeCycle,
                                                    String lifeCycleId,
                                                    ConfigurationScope scope,
                                                    String scopeId) {
        ConfigurationDB.initialize(context);
        return new Configuration(lifeCycle, lifeCycleId, scope, scopeId);
    }

    /**
     * Null when the key was never set.
     */
    public String getString(String key) {
        // Throws ClassCastException if the key was stored with another type.
        return (String) _values.get(key);
    }

    /**
     * A null value removes the key.
     */
    public void setString(String key, String value) {
        set(key, value, ConfigurationValueType.STRING);
    }

    /**
     * Null when the key was never set.
     */
    public Guid getGuid(String key) {
        // Throws ClassCastException if the key was stored with another type.
        return (Guid) _values.get(key);
    }

    /**
     * A null value removes the key.
     */
    public void setGuid(String key, Guid value) {
        set(key, value, ConfigurationValueType.GUID);
    }

    private void set(String key, Object value, ConfigurationValueType type) {
        // Null is never put in the map; it removes the key instead. Memory changes before the
        // database, so a failing database call leaves the map ahead of what is stored.
        if (value == null) {
            _values.remove(key);
            ConfigurationDB.delete(_scope, _scopeId, _lifeCycle, _lifeCycleId, key);
        } else {
            _values.put(key, value);
            ConfigurationDB.updateOrInsert(_scope, _scopeId, _lifeCycle, _lifeCycleId, key, value,
                    NEVER_EXPIRES, type);
        }
    }
}
