// Stand-in for the encrypted SQLite library com.alibaba.sqlcrypto.sqlite: an open helper built on Android's own
// android.database.sqlite.SQLiteOpenHelper. The password is kept but the file is not encrypted.
package com.alibaba.sqlcrypto.sqlite;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private String password;

    public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory,
                            int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * The password is only stored; nothing in this stub reads it, so the same unencrypted file
     * opens with any password or with none.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    public SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(helper.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase() {
        return new SQLiteDatabase(helper.getReadableDatabase());
    }

    public void close() {
        helper.close();
    }
}
