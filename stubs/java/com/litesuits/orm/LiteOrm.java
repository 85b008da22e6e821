// Stand-in for the com.litesuits.orm library: an object store over android.database.sqlite.
// One table per class (named by its @Table), one row per object holding the object as fastjson
// JSON text, keyed by the value of the field marked @PrimaryKey. Values are always bound as SQL
// parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LiteOrm {
    private static final String TAG = "LiteOrm";
    private static final String COLUMN_KEY = "_key";
    private static final String COLUMN_JSON = "_json";
    private static final Map<String, LiteOrm> INSTANCES = new HashMap<>();

    private final SQLiteOpenHelper helper;
    private final Set<String> createdTables = new HashSet<>();
    private boolean debugged;

    private LiteOrm(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made on first use of each class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** One store per database file name: a second call with the same name returns the first. */
    public static synchronized LiteOrm newSingleInstance(Context context, String dbName) {
        LiteOrm orm = INSTANCES.get(dbName);
        if (orm == null) {
            orm = new LiteOrm(context, dbName);
            INSTANCES.put(dbName, orm);
        }
        return orm;
    }

    /** Logs each statement when true. */
    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    /** Stores the object, replacing the stored one with the same primary key. */
    public synchronized void save(Object entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        insert(db, tableOf(db, entity.getClass()), entity);
    }

    /** Stores every object of the collection in one transaction. */
    public synchronized void save(Collection<?> collection) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object entity : collection) {
                insert(db, tableOf(db, entity.getClass()), entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes every stored object of the class. */
    public synchronized void deleteAll(Class<?> claxx) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableOf(db, claxx);
        log("DELETE FROM " + table);
        db.delete(table, null, null);
    }

    /** All stored objects of the class, in the order they were saved. */
    public synchronized <T> ArrayList<T> query(Class<T> claxx) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableOf(db, claxx);
        log("SELECT " + COLUMN_JSON + " FROM " + table);
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = db.query(table, new String[]{COLUMN_JSON}, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                list.add(JSON.parseObject(cursor.getString(0), claxx));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The stored object whose @PrimaryKey value is id, or null. */
    public synchronized <T> T queryById(String id, Class<T> claxx) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableOf(db, claxx);
        log("SELECT " + COLUMN_JSON + " FROM " + table + " WHERE " + COLUMN_KEY + "=? [" + id + "]");
        Cursor cursor = db.query(table, new String[]{COLUMN_JSON}, COLUMN_KEY + "=?",
                new String[]{id}, null, null, null);
        try {
            return cursor.moveToFirst() ? JSON.parseObject(cursor.getString(0), claxx) : null;
        } finally {
            cursor.close();
        }
    }

    private void insert(SQLiteDatabase db, String table, Object entity) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, keyOf(entity));
        values.put(COLUMN_JSON, JSON.toJSONString(entity));
        log("REPLACE INTO " + table + " " + values);
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The quoted table name of the class; the table is created the first time. */
    private String tableOf(SQLiteDatabase db, Class<?> claxx) {
        // A class without @Table throws NullPointerException here, unlike the library, which
        // derives a table name from the class name.
        String table = "\"" + claxx.getAnnotation(Table.class).value() + "\"";
        if (createdTables.add(table)) {
            String sql = "CREATE TABLE IF NOT EXISTS " + table + " (" + COLUMN_KEY + " TEXT UNIQUE, "
                    + COLUMN_JSON + " TEXT NOT NULL)";
            log(sql);
            db.execSQL(sql);
        }
        return table;
    }

    private static String keyOf(Object entity) {
        for (Field field : entity.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                try {
                    field.setAccessible(true);
                    Object value = field.get(entity);
                    return value == null ? null : String.valueOf(value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    private void log(String message) {
        if (debugged) {
            Log.d(TAG, message);
        }
    }
}
