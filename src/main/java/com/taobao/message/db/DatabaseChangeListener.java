package com.taobao.message.db;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoSession;

import java.util.Map;

/**
 * Told about the life of a message database: creation, drops, schema changes and DAO session setup.
 */
public interface DatabaseChangeListener {
    void onCreate(SQLiteDatabase db);

    void onDrop(SQLiteDatabase db, int oldVersion, int newVersion);

    void onChange(SQLiteDatabase db, int oldVersion, int newVersion, boolean isExecSql);

    void daoSessionPlugin(Map<String, AbstractDaoSession> daoSessionMap, SQLiteDatabase db);
}
