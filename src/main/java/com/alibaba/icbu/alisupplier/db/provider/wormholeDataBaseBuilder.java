/*
 * Schema builder with empty create and upgrade hooks, so creating or upgrading a database through
 * it runs no SQL.
 */
package com.alibaba.icbu.alisupplier.db.provider;

import android.database.sqlite.SQLiteDatabase;
import com.taobao.steelorm.dao.IDataBaseBuilder;

public class wormholeDataBaseBuilder implements IDataBaseBuilder {

    @Override
    public void create(SQLiteDatabase db) {

    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
