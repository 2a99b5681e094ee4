/*
 * Implements the DbCacheInterface database operations with bodies that store and read nothing:
 * init, execSQL and delete return without effect, save and insert report 0, and both query methods
 * return null.
 */
package com.taobao.daldafen.launcher.imcommon;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import android.alibaba.im.common.cache.DbCacheInterface;

@Deprecated
public class DbCacheInterfaceImpl extends DbCacheInterface {
    @Override
    public void init(Application application) {

    }

    @Override
    public long save(String tableName, ContentValues contentValues, String conditionClause,
                     String[] keyValues, boolean upDate) {
        return 0;
    }

    @Override
    public void execSQL(String sql) {

    }

    @Override
    public void execSQL(String sql, Object[] params) {

    }

    @Override
    public Cursor query(String sql, String[] selectionArgs) {
        // Callers get null instead of a Cursor, so any use of the result must check for null
        // first.
        return null;
    }

    @Override
    public Cursor query(String sql) {
        return null;
    }

    @Override
    public void delete(String tableName, String whereClause, String[] whereArgs) {

    }

    /**
     * Delegates with upDate set to false, so it yields the same 0 as the five-argument form.
     */
    @Override
    public long save(String tableName, ContentValues contentValues, String conditionClause, String[] keyValues) {
        return save(tableName, contentValues, conditionClause, keyValues, false);
    }

    @Override
    public long insert(String tableName, ContentValues contentValues) {
        return 0;
    }
}
