/*
 * Stores configuration values in one SQLite table, each row identified by scope, scope id, life
 * cycle, life cycle id and key, with a value type code, the value as text and an expiry time in
 * seconds. initialize must run first to create the shared helper; every other method then takes
 * the _sync lock, opens the database, does its work and closes it again. Writes turn values into
 * text through convertValue2RawValue, and reads turn them back through convertRawValue2Value using
 * the stored type code. Reads delete a row whose expiry has passed instead of returning it.
 */
package android.common.configuration;

import android.common.Guid;
import android.common.exception.ApplicationException;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SQLite Handler
 */
class ConfigurationDB {

    /**
     * Creates the table on first open and recreates it when the version changes; the database file
     * name and version are fixed here.
     */
    static class ConfigurationDBHelper extends SQLiteOpenHelper {

        // Column constants
        public static final int SCOPE_INDEX = 0;
        /**
         * These indices follow the column order of the CREATE TABLE statement in onCreate; the
         * queries pass a null projection, so cursors return all columns in that order and a
         * reordered table would shift every read.
         */
        public static final int SCOPE_ID_INDEX = 1;
        public static final int LIFE_CYCYLE_INDEX = 2;
        public static final int LIFE_CYCYLE_ID_INDEX = 3;
        public static final int KEY_INDEX = 4;
        public static final int VALUE_TYPE_INDEX = 5;
        public static final int VALUE_INDEX = 6;
        /**
         * This column holds seconds since the epoch, not milliseconds; readers multiply it by
         * 1000.
         */
        public static final int EXPIRED_DATE_INDEX = 7;

        // Defined constant
        private static final String DATABASE_NAME = "ConfigurationDB";
        public static final String TABLE_NAME = "Configuration";
        /**
         * Raising this number makes onUpgrade drop and rebuild the table.
         */
        private static final int DATABASE_VERSION = 1;

        public ConfigurationDBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * The primary key spans the five identifying columns, so at most one row exists for each
         * key in a given scope and life cycle, which updateOrInsert relies on when it tries an
         * update before an insert.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            //@formatter:off
            final String CREATE_TABLE = "CREATE TABLE "
                                      + TABLE_NAME
                                      + "(Scope INTEGER, ScopeId TEXT," 
                                      + " LifeCycle INTEGER, LifeCycleId TEXT," 
                                      + " Key TEXT, ValueType INTEGER, Value TEXT, ExpiredDate INTEGER,"
                                      + " PRIMARY KEY (Scope, ScopeId, LifeCycle, LifeCycleId, Key))";
          //@formatter:on            
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every stored value is discarded rather than migrated.
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE " + TABLE_NAME);
                onCreate(db);
            }
        }

        @Override
        public synchronized void close() {
            super.close();
        }
    }

    /**
     * One lock shared by all database methods, so only one thread at a time opens, uses and closes
     * the database.
     */
    private static Object _sync = new Object();
    private static ConfigurationDBHelper _helper;

    /**
     * Create singleton instance of DatabaseHelper
     */
    public static void initialize(Context context) {
        // Only the first call builds the helper; later calls, even with another Context, keep it.
        // Every other method dereferences _helper, so this must be called before them.
        if (_helper == null) {
            _helper = new ConfigurationDBHelper(context);
        }
    }

    /**
     * Returns every unexpired key of one scope and life cycle pair as a key-to-value map; expired
     * rows are deleted on the way and left out. If the query or a value conversion throws, the
     * exception is caught and the map holds only the entries added before it.
     */
    public static ConcurrentHashMap<String, Object> queryConfigurations(ConfigurationScope scope,
                                                                        String scopeId,
                                                                        ConfigurationLifeCycle lifeCycle,
                                                                        String lifeCycleId) {
        synchronized (_sync) {
            ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
            Cursor cursor = null;
            SQLiteDatabase database = _helper.getReadableDatabase();

            try {
                // @formatter:off
                cursor = database.query(ConfigurationDBHelper.TABLE_NAME,
                        null,
                        "Scope=? and ScopeId=? and LifeCycle=? and LifeCycleId=?",
                        new String[] { String.valueOf(ConfigurationScope.toInt(scope)),
                                scopeId,
                                String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)),
                                lifeCycleId },
                        null,
                        null,
                        null);
                // @formatter:on

                if (cursor != null && cursor.moveToFirst()) {
                    // The current time is taken once, so every row in this pass is compared
                    // against the same instant.
                    long nowInMillis = new Date().getTime();
                    do {
                        String key = cursor.getString(ConfigurationDBHelper.KEY_INDEX);
                        // Stored seconds become milliseconds, e.g. a stored 1 becomes 1000.
                        long expiredInMillis = cursor.getLong(ConfigurationDBHelper.EXPIRED_DATE_INDEX) * 1000L;

                        // A stored expiry of 0 means the row never expires; otherwise a time
                        // earlier than now marks it expired. Example: expiry 1000 ms with now at
                        // 5000 ms deletes the row.
                        if (expiredInMillis > 0 && expiredInMillis < nowInMillis) {
                            // delete takes _sync again on the same thread, which Java's reentrant
                            // monitors allow, so this call does not block.
                            delete(scope, scopeId, lifeCycle, lifeCycleId, key);
                        } else {
                            int type = cursor.getInt(ConfigurationDBHelper.VALUE_TYPE_INDEX);
                            String rawValue = cursor.getString(ConfigurationDBHelper.VALUE_INDEX);
                            hashMap.put(key, convertRawValue2Value(rawValue, type));
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                database.close();
            }

            return hashMap;
        }
    }

    /**
     * Looks up one key and returns its converted value, or null when no row matches, the row has
     * expired (it is then deleted) or an exception is caught.
     */
    public static Object queryValue(ConfigurationScope scope,
                                    String scopeId,
                                    ConfigurationLifeCycle lifeCycle,
                                    String lifeCycleId,
                                    String key) {
        synchronized (_sync) {
            Cursor cursor = null;
            Object value = null;
            SQLiteDatabase database = _helper.getReadableDatabase();

            // The limit "0,1" skips no rows and returns at most one, matching the single row the
            // primary key allows.
            try {
                // @formatter:off
                cursor = database.query(ConfigurationDBHelper.TABLE_NAME,
                        null,
                        "Scope=? and ScopeId=? and LifeCycle=? and LifeCycleId=? and Key=?",
                        new String[] { String.valueOf(ConfigurationScope.toInt(scope)),
                                scopeId,
                                String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)),
                                lifeCycleId,
                                key },
                        null,
                        null,
                        null,
                        "0,1");
                // @formatter:on

                if (cursor != null && cursor.moveToFirst()) {
                    long expiredInMillis = cursor.getLong(ConfigurationDBHelper.EXPIRED_DATE_INDEX) * 1000;

                    if (expiredInMillis > 0 && expiredInMillis < new Date().getTime()) {
                        delete(scope, scopeId, lifeCycle, lifeCycleId, key);
                    } else {
                        int type = cursor.getInt(ConfigurationDBHelper.VALUE_TYPE_INDEX);
                        String rawValue = cursor.getString(ConfigurationDBHelper.VALUE_INDEX);
                        value = convertRawValue2Value(rawValue, type);
                    }
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                database.close();
            }

            return value;
        }
    }

    /**
     * Turns a value into the text stored in the Value column. Numeric, boolean and GUID values go
     * through String.valueOf, so they are stored in their toString form; a DATETIME is stored as
     * whole seconds, e.g. a Date at 1500 ms becomes "1", dropping the milliseconds.
     */
    private static String convertValue2RawValue(Object value, int valueType) {
        String result = null;
        ConfigurationValueType type = ConfigurationValueType.valueOf(valueType);
        switch (type) {
        case INT:
        case LONG:
        case BOOLEAN:
        case FLOAT:
        case GUID:
            result = String.valueOf(value);
            break;
        case STRING:
            result = ((String) value);
            break;
        case DATETIME:
            result = String.valueOf(((Date) value).getTime() / 1000);
            break;
        // Reached for a type constant with no case above, so such a type cannot be written.
        default:
            throw new ApplicationException("ConfigurationDB.convertValue2RawValue()", "Unknown type " + valueType);
        }
        return result;
    }

    /**
     * Reverses convertValue2RawValue using the stored type code. Parsing failures from the valueOf
     * calls or Guid.parse reach the caller; a DATETIME text of "1" becomes a Date at 1000 ms.
     */
    private static Object convertRawValue2Value(String rawValue, int valueType) {
        Object value = null;
        ConfigurationValueType type = ConfigurationValueType.valueOf(valueType);
        switch (type) {
        case INT:
            value = Integer.valueOf(rawValue);
            break;
        case LONG:
            value = Long.valueOf(rawValue);
            break;
        case BOOLEAN:
            value = Boolean.valueOf(rawValue);
            break;
        case FLOAT:
            value = Float.valueOf(rawValue);
            break;
        case GUID:
            value = Guid.parse(rawValue);
            break;
        case STRING:
            value = rawValue;
            break;
        case DATETIME:
            value = new Date(Long.valueOf(rawValue) * 1000);
            break;
        default:
            throw new ApplicationException("ConfigurationDB.convertRawValue2Value()", "Unknown type " + valueType);
        }
        return value;
    }

    /**
     * Writes one value, replacing an existing row with the same five identifying fields or adding
     * a new one. Returns false only when the insert fails; scopeId, lifeCycleId and expiredDate
     * must be non-null because they are dereferenced.
     */
    public static boolean updateOrInsert(ConfigurationScope scope,
                                         String scopeId,
                                         ConfigurationLifeCycle lifeCycle,
                                         String lifeCycleId,
                                         String key,
                                         Object value,
                                         Date expiredDate,
                                         ConfigurationValueType valueType) {
        synchronized (_sync) {
            int valueTypeNumber = ConfigurationValueType.toInt(valueType);
            ContentValues contentValues = new ContentValues();

            contentValues.put("scope", ConfigurationScope.toInt(scope));
            contentValues.put("scopeId", scopeId.toString());

            contentValues.put("lifeCycle", ConfigurationLifeCycle.toInt(lifeCycle));
            contentValues.put("lifeCycleId", lifeCycleId.toString());

            contentValues.put("key", key);
            contentValues.put("valueType", valueTypeNumber);
            contentValues.put("value", convertValue2RawValue(value, valueTypeNumber));
            // Expiry is kept in seconds; a Date below 1000 ms, such as new Date(0), is stored as 0
            // and so never expires.
            contentValues.put("expiredDate", expiredDate.getTime() / 1000);

            boolean result = true;
            SQLiteDatabase database = _helper.getWritableDatabase();
            // @formatter:off
            long updatedItemCount = database.update(
                        ConfigurationDBHelper.TABLE_NAME, 
                        contentValues,
                        "scope=? and scopeId=? and lifeCycle=? and lifeCycleId=? and key=?", 
                        new String[] { String.valueOf(ConfigurationScope.toInt(scope)), 
                                scopeId,
                                String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)),
                                lifeCycleId,
                                key });
            // @formatter:on

            if (updatedItemCount <= 0) {
                // No existing row was changed, so the row is inserted; SQLiteDatabase.insert
                // returns -1 on error, which becomes a false result.
                if (database.insert(ConfigurationDBHelper.TABLE_NAME, null, contentValues) < 0) {
                    result = false;
                }
            }

            database.close();
            return result;
        }
    }

    /**
     * Removes all rows of every scope and life cycle but keeps the table itself.
     */
    public static void deleteTable() {
        synchronized (_sync) {
            SQLiteDatabase database = _helper.getWritableDatabase();
            database.delete(ConfigurationDBHelper.TABLE_NAME, null, null);
            database.close();
        }
    }

    /**
     * Removes the single row identified by all five fields; a missing row is not an error.
     */
    public static void delete(ConfigurationScope scope,
                              String scopeId,
                              ConfigurationLifeCycle lifeCycle,
                              String lifeCycleId,
                              String key) {
        synchronized (_sync) {
            SQLiteDatabase database = _helper.getWritableDatabase();
            // @formatter:off
            database.delete(ConfigurationDBHelper.TABLE_NAME, 
                    "Scope=? and ScopeId=? and LifeCycle=? and LifeCycleId=? and Key=?",
                    new String[] {String.valueOf(ConfigurationScope.toInt(scope)),
                            scopeId.toString(),
                            String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)),
                            lifeCycleId.toString(),
                            key });
            // @formatter:on
            database.close();
        }
    }

    /**
     * Removes every key of one scope and life cycle pair, the same set queryConfigurations reads.
     */
    public static void clear(ConfigurationScope scope,
                             String scopeId,
                             ConfigurationLifeCycle lifeCycle,
                             String lifeCycleId) {
        synchronized (_sync) {
            SQLiteDatabase database = _helper.getWritableDatabase();
            // @formatter:off
            database.delete(ConfigurationDBHelper.TABLE_NAME,
                    "Scope=? and ScopeId=? and LifeCycle=? and LifeCycleId=?",
                    new String[] {String.valueOf(ConfigurationScope.toInt(scope)),
                            scopeId,
                            String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)),
                            lifeCycleId });
            // @formatter:on
            database.close();
        }
    }
}
