/*
 * Declares callbacks for database create, change and drop. Each defaults to doing nothing, so an
 * implementer overrides only what it needs.
 */
package com.taobao.tao.amp.db;

public interface DatabaseChangeListener {
    default void onChange(android.database.sqlite.SQLiteDatabase db, int arg1, int arg2, boolean arg3) {}
    default void onCreate(android.database.sqlite.SQLiteDatabase db) {}
    default void onDrop(android.database.sqlite.SQLiteDatabase db, int arg1, int arg2) {}
}
