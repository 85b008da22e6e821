/*
 * Opens a SQLite database named DirectoryDB inside the storage's internal Databases folder at
 * schema version 3. It defines five tables, and each keys its rows by a text Id with an update
 * time. A fresh database gets every table from onCreate, while an existing one at a lower version
 * only gets the two tables created in onUpgrade.
 */
package com.dorvizo.login.directory;

import android.common.io.Storage;
import android.common.io.StorageUtility;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DirectoryDBHelper extends SQLiteOpenHelper {

    private static final int DatabaseVersion = 3;
    private static final String DatabaseName = "DirectoryDB";

    public DirectoryDBHelper(Context context, Storage dbStorage) {
        // The full path is built from dbStorage rather than the app's default database folder, so
        // helpers given the same Storage open the same file.
        super(context,
                StorageUtility.combinePath(dbStorage.getInternalPath("Databases"), DirectoryDBHelper.DatabaseName),
                null, DirectoryDBHelper.DatabaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "";

        sql = "CREATE TABLE IF NOT EXISTS Users(Id TEXT, Json TEXT, UpdatedTime INTEGER, PRIMARY KEY (Id))";
        sqLiteDatabase.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS Organizations(Id TEXT, Json TEXT, UpdatedTime INTEGER, PRIMARY KEY (Id))";
        sqLiteDatabase.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS Groups(Id TEXT, Json TEXT, UpdatedTime INTEGER, PRIMARY KEY (Id))";
        sqLiteDatabase.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS FrequentContacts(Id TEXT, Count INTEGER, UpdatedTime INTEGER,Col1 TEXT,Col2 TEXT, PRIMARY KEY (Id))";
        sqLiteDatabase.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS ExternalUsers(Id TEXT, Json TEXT, UpdatedTime INTEGER, PRIMARY KEY (Id))";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int before, int after) {
        // Any upgrade re-runs the same two CREATE TABLE IF NOT EXISTS statements, so tables and
        // rows that already exist are left as they are.
        if (before != after) {
            String sql = "CREATE TABLE IF NOT EXISTS FrequentContacts(Id TEXT, Count INTEGER, UpdatedTime INTEGER,Col1 TEXT,Col2 TEXT, PRIMARY KEY (Id))";
            sqLiteDatabase.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS ExternalUsers(Id TEXT, Json TEXT, UpdatedTime INTEGER, PRIMARY KEY (Id))";
            sqLiteDatabase.execSQL(sql);
        }
    }

    @Override
    public synchronized void close() {
        super.close();
    }
}
