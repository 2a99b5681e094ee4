/*
 * Adapts the IM common cache interface to the app's shared SQLiteOpenManager singleton. Every
 * method forwards its arguments unchanged to the matching manager call and returns that call's
 * result, so the database and its threading belong to the manager. init does nothing, so no setup
 * call is needed before use.
 */
package com.alibaba.hermes;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;

import android.alibaba.im.common.cache.DbCacheInterface;

public class DbCacheInterfaceImpl extends DbCacheInterface {

    @Override
    public void init(Application app) {
    }

    @Override
    public void execSQL(String sql) {
        // The one-argument execSQL goes to the update-statement call, while the overload with bind
        // arguments goes to doExecuteSql.
        SQLiteOpenManager.getInstance().doExcuteUpdateSql(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        SQLiteOpenManager.getInstance().doExecuteSql(sql, bindArgs);
    }

    @Override
    public long insert(String tableName, ContentValues value) {
        return SQLiteOpenManager.getInstance().doInsertDataAction(tableName, value);
    }

    @Override
    public long save(String tableName, ContentValues value, String whereClause, String[] whereArgs) {
        // The four-argument save is the five-argument one with needutf8Str set to false.
        return save(tableName, value, whereClause, whereArgs, false);
    }

    @Override
    public long save(String tableName, ContentValues value, String whereClause, String[] whereArgs, boolean needutf8Str) {
        return SQLiteOpenManager.getInstance().doSaveDataAction(tableName, value, whereClause, whereArgs,needutf8Str);
    }

    @Override
    public void delete(String tableName, String whereClause, String[] whereArgs) {
        SQLiteOpenManager.getInstance().doDeleteDataAction(tableName, whereClause, whereArgs);
    }

    @Override
    public Cursor query(String sql) {
        return SQLiteOpenManager.getInstance().doQueryDataAction(sql);
    }

    @Override
    public Cursor query(String sql, String[] selectionArgs) {
        return SQLiteOpenManager.getInstance().doQueryDataAction(sql, selectionArgs);
    }
}
