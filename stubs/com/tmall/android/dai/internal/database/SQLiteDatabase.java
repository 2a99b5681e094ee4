// Stand-in for the outside library com.tmall.android.dai.internal.database (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai.internal.database;

import android.content.ContentValues;

public class SQLiteDatabase {
    public long insertWithOnConflict(String arg0, String arg1, ContentValues arg2, int arg3) {
        return 0;
    }
    public org.tensorflow.contrib.tmall.sqlite.Cursor rawQuery(String sql, String[] selectionArgs) {
        return new org.tensorflow.contrib.tmall.sqlite.AndroidCursor(new android.database.MatrixCursor(new String[0]));
    }
    public int updateWithOnConflict(String arg0, ContentValues arg1, String arg2, Object arg3, int arg4) {
        return 0;
    }
}
