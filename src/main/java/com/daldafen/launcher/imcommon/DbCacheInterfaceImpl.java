/*
 * A database cache whose operations all do nothing: init ignores the application, both save
 * overloads and insert return 0, execSQL and delete are empty, and both query overloads return
 * null. The four-argument save passes its arguments on to the five-argument one with the flag set
 * to false.
 */
package com.daldafen.launcher.imcommon;

import android.alibaba.im.common.cache.DbCacheInterface;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DbCacheInterfaceImpl extends DbCacheInterface {

    static {
        ReportUtil.by(637616526);
    }

    @Override
    protected void init(Application application) {
    }

    @Override
    public long save(String table, ContentValues contentValues, String whereClause, String[] whereArgs) {
        // The result is therefore always 0, the value the five-argument overload returns.
        return save(table, contentValues, whereClause, whereArgs, false);
    }

    @Override
    public long save(String table, ContentValues contentValues, String whereClause, String[] whereArgs, boolean flag) {
        return 0;
    }

    @Override
    public long insert(String table, ContentValues contentValues) {
        return 0;
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
    }

    @Override
    public void execSQL(String sql) {
    }

    @Override
    public Cursor query(String sql, String[] selectionArgs) {
        // Callers get no cursor from either query overload and must handle null before reading
        // rows.
        return null;
    }

    @Override
    public Cursor query(String sql) {
        return null;
    }

    @Override
    public void delete(String table, String whereClause, String[] whereArgs) {
    }
}
