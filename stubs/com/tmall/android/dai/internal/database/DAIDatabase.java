// Stand-in for the outside library com.tmall.android.dai.internal.database (not served by a registry): only the members the program calls, written from its callers.
// The engine's behaviour database is an in-memory Android SQLite database here; nothing collects into it, so it
// holds only what the program writes.
package com.tmall.android.dai.internal.database;

import org.tensorflow.contrib.tmall.sqlite.AndroidCursor;
import org.tensorflow.contrib.tmall.sqlite.Cursor;

public class DAIDatabase {
    private static volatile DAIDatabase instance;
    private final android.database.sqlite.SQLiteDatabase db;

    private DAIDatabase() {
        db = android.database.sqlite.SQLiteDatabase.create(null);
    }

    public static DAIDatabase getInstance() {
        if (instance == null) {
            synchronized (DAIDatabase.class) {
                if (instance == null) {
                    instance = new DAIDatabase();
                }
            }
        }
        return instance;
    }

    /** Runs a read query; an error in the statement (for one, a table that doesn't exist) is thrown. */
    public Cursor query(String sql) {
        return new AndroidCursor(db.rawQuery(sql, null));
    }
}
