/*
 * Adapts a SQLite open helper to the IM SDK's database interface, so the SDK's schema callbacks
 * run against this app's database file. The constructor sets a password and write-ahead logging
 * only when the app is not debuggable. onCreate and onUpgrade park the callback's database in
 * tempDB and then hand this object to the SDK builder. During that window execSQL and rawQuery use
 * the parked database. The other operations always go through getWritableDatabase or
 * getReadableDatabase.
 */
package com.taobao.daldafen.module.im.biz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabaseCreateNotify;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper;

public class OpenIMDBOpenHelper extends SQLiteOpenHelper implements IYWSQLiteDatabase {
    IYWSQLiteDatabaseCreateNotify dbBuilder;
    /**
     * Non-null only while onCreate or onUpgrade is running the builder callback; it is cleared
     * right after the callback returns.
     */
    private SQLiteDatabase tempDB;

    OpenIMDBOpenHelper(Context context, String dbname, int version, IYWSQLiteDatabaseCreateNotify dbBuilder) {
        super(context, dbname, null, version);
        this.dbBuilder = dbBuilder;

        // 非调试包才加密数据库
        if (!Utils.isApkDebugable(context)) {
            // The key comes from DBPwdUtil and is set together with write-ahead logging, so both
            // apply only to non-debuggable builds; debug builds open the database without a
            // password.
            String dbPWD = DBPwdUtil.getDBPWD(context);
            setWriteAheadLoggingEnabled(true);
            setPassword(dbPWD);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.tempDB = db;
        // The builder receives this helper rather than db. Its execSQL and rawQuery calls
        // therefore pass through getDatabase and pick up tempDB, which must be set before this
        // call.
        dbBuilder.onCreate(this);
        this.tempDB = null;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.tempDB = db;
        // Same hand-off as onCreate, with the old and new version numbers passed through
        // unchanged.
        dbBuilder.onUpgrade(this, oldVersion, newVersion);
        this.tempDB = null;
    }

    @Override
    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack,
                              ContentValues values) throws SQLException {
        return getWritableDatabase()
                .insertOrThrow(table, nullColumnHack, values);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        return getWritableDatabase().replace(table, nullColumnHack, initialValues);
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        // Goes through getDatabase so schema SQL issued from the builder callbacks hits the
        // database being created or upgraded.
        getDatabase(false).execSQL(sql);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getDatabase(true).rawQuery(sql, selectionArgs);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String orderBy) {
        // Passes null for groupBy and having, and unlike rawQuery it does not consult tempDB.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    // 建库/升级回调期间优先使用回调传入的数据库
    private SQLiteDatabase getDatabase(boolean isReadonly) {
        if (tempDB != null) {
            return tempDB;
        }
        // Outside the callbacks the flag chooses the database: rawQuery asks for the readable one,
        // execSQL for the writable one.
        if (isReadonly) {
            return getReadableDatabase();
        }
        return getWritableDatabase();
    }
}
