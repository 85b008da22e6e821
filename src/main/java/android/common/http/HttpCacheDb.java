/*
 * Stores response strings by key in a one-table SQLite database. init must run before query,
 * insertOrUpdate or clearCacheDb, because each of them calls the static helper directly. close
 * releases the helper and sets it to null, so a later call needs init again. Every read or write
 * holds the _sync lock and closes the database handle it obtained before releasing the lock.
 */
package android.common.http;

import android.common.log.Logger;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HttpCacheDb {
    private static final String DATABASE_NAME = "HttpCache.db";

    private static final int DATABASE_VERSION = 1;

    /**
     * Selects only the value column, so query reads it at cursor index 0.
     */
    private static final String _querySql = "select value from "
            + CacheDataTableMetaData.TABLE_NAME
            + " where "
            + CacheDataTableMetaData.KEY
            + " = ?";

    private static DatabaseHelper _openHelper = null;

    // 同步对象
    private static final Object _sync = new Object();

    public static void init(Context context) {
        _openHelper = new DatabaseHelper(context);
    }

    public static void close() {
        if (_openHelper != null) {
            _openHelper.close();
            _openHelper = null;
        }
    }

    /**
     * Returns null when no row matches, when the stored value is SQL NULL, or when the query
     * throws. If a key has several rows, the first row the cursor returns wins.
     */
    public static String query(String key) {
        synchronized (_sync) {
            String json = null;
            SQLiteDatabase db = _openHelper.getReadableDatabase();
            Cursor c = null;
            try {
                c = db.rawQuery(_querySql, new String[] {
                        key
                });
                if (c != null && c.moveToFirst()) {
                    if (!c.isNull(0)) {
                        json = c.getString(0);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (c != null) {
                    c.close();
                }
                db.close();
            }
            return json;
        }
    }

    /**
     * Works as an upsert by key; a null value is only logged and nothing is written. The update
     * runs first. Only when it changes no rows is the key added to the values and a new row
     * inserted, so repeated calls for one key keep a single row.
     */
    public static void insertOrUpdate(String key, String value) {
        if (value == null) {
            // 代码出问题
            Logger.error("HttpCacheDB", "value == null");
        }
        else {
            synchronized (_sync) {
                ContentValues values = new ContentValues();
                values.put(CacheDataTableMetaData.VALUE, value);

                SQLiteDatabase db = _openHelper.getWritableDatabase();
                // When getWritableDatabase yields null, the write is skipped silently.
                if (db != null) {
                    int i = db.update(CacheDataTableMetaData.TABLE_NAME,
                            values, CacheDataTableMetaData.KEY + " = ?",
                            new String[] {
                                key
                            });
                    if (i <= 0) {
                        // 数据库中不存在，插入新纪录
                        values.put(CacheDataTableMetaData.KEY, key);
                        db.insert(CacheDataTableMetaData.TABLE_NAME, null,
                                values);
                    }
                    db.close();
                }
            }
        }
    }

    /**
     * Removes every row but keeps the table, so later inserts work without recreating it.
     */
    public static void clearCacheDb() {
        synchronized (_sync) {
            SQLiteDatabase db = _openHelper.getWritableDatabase();
            db.delete(CacheDataTableMetaData.TABLE_NAME, null, null);
            db.close();
        }
    }

    private static final class CacheDataTableMetaData {
        public static final String TABLE_NAME = "cachedata";

        public static final String KEY = "key";

        public static final String VALUE = "value";
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Holds the database handed to onCreate so that close can close it as well. It is set only
         * when the table is created in this process.
         */
        private SQLiteDatabase db;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public synchronized void close() {
            if (db != null) db.close();
            super.close();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            this.db = db;
            db.execSQL("CREATE TABLE "
                    + CacheDataTableMetaData.TABLE_NAME
                    + " "
                    + "("
                    + "_id INTEGER PRIMARY KEY, "
                    + CacheDataTableMetaData.KEY
                    + " TEXT, "
                    + CacheDataTableMetaData.VALUE
                    + " TEXT"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS "
                    + CacheDataTableMetaData.TABLE_NAME);
            onCreate(db);
        }
    }

}
