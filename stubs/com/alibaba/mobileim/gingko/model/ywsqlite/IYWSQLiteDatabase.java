// Stand-in for the OpenIM (mobileim) SDK: IYWSQLiteDatabase, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.ywsqlite;

public interface IYWSQLiteDatabase {
    default void beginTransaction() {}
    default int delete(String arg0, String arg1, String[] arg2) { return 0; }
    default void endTransaction() {}
    default void execSQL(String arg0) throws android.database.SQLException {}
    default long insert(String arg0, String arg1, android.content.ContentValues arg2) { return 0; }
    default long insertOrThrow(String arg0, String arg1, android.content.ContentValues arg2) throws android.database.SQLException { return 0; }
    default void onCreate(Object arg0) {}
    default void onUpgrade(Object arg0, int arg1, int arg2) {}
    default android.database.Cursor query(String arg0, String[] arg1, String arg2, String[] arg3, String arg4) { return null; }
    default android.database.Cursor rawQuery(String arg0, String[] arg1) { return null; }
    default long replace(String arg0, String arg1, android.content.ContentValues arg2) { return 0; }
    default void setTransactionSuccessful() {}
    default int update(String arg0, android.content.ContentValues arg1, String arg2, String[] arg3) { return 0; }
}
