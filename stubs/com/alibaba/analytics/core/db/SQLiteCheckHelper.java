// Stand-in for the analytics SDK's database check: runs SQLite's integrity check on the named
// database of the app and deletes the file when it is damaged.
package com.alibaba.analytics.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

public class SQLiteCheckHelper {

    private final Context context;
    private final String dbName;

    public SQLiteCheckHelper(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    public void checkIntegrity() {
        File file = context.getDatabasePath(dbName);
        if (!file.exists()) {
            return;
        }
        boolean ok = false;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("PRAGMA integrity_check", null)) {
            ok = cursor.moveToFirst() && "ok".equalsIgnoreCase(cursor.getString(0));
        } catch (SQLiteException e) {
            ok = false;
        }
        if (!ok) {
            context.deleteDatabase(dbName);
        }
    }
}
