/*
 * Creates the single preference table the first time a database file is opened, and logs upgrades
 * without changing anything, since the schema is at version 1.
 */
package com.privivel.preference.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privivel.preference.utils.KVLog;

class KVDBHelper extends SQLiteOpenHelper {
    /**
     * The UNIQUE pair of module and key lets the replace in SQLiteStorage.insert overwrite an
     * existing entry instead of adding a second row for it.
     */
    public static final String CREATE_V1 = "CREATE TABLE " + KVMeta.TABLE_NAME + " ( _id INTEGER PRIMARY KEY, "
            + KVMeta.KEY + " TEXT NOT NULL, " + KVMeta.VALUE + " TEXT, " + KVMeta.MODULE + " TEXT, UNIQUE (" + KVMeta.MODULE +", "
            + KVMeta.KEY + "));";
    private static final int version = 1;

    @Override
    public void onCreate(SQLiteDatabase db) {
        KVLog.d("create database.");
        db.execSQL(CREATE_V1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        KVLog.d("upgrade database.");
    }

    public KVDBHelper(Context context, String dbName) {
        super(context, dbName, null, version);
    }
}
