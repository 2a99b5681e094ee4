// Stand-in for the steelorm library: creates and upgrades the tables of a database.
package com.taobao.steelorm.dao;

import android.database.sqlite.SQLiteDatabase;

public interface IDataBaseBuilder {
    void create(SQLiteDatabase db);

    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
