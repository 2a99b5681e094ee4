/*
 * Owns the one SQLite database file that both DAOs use, and creates the card and card_face tables
 * the first time that file is opened. getHelper builds the instance lazily with a check inside a
 * lock on the class, so the DAOs all share one SQLiteOpenHelper.
 */
package com.alibaba.icbu.ocr.sdk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBOpenHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1; //版本号、升级版本时更改
    /**
     * Shared instance, built from the Context passed by the first getHelper caller.
     */
    private static MyDBOpenHelper helper;
    private static final String DB_NAME = "AscOcr.db";

    public static MyDBOpenHelper getHelper(Context context) {
        if (helper == null) {
            synchronized (MyDBOpenHelper.class) {
                if (helper == null) {
                    // Later calls get this instance back, whatever Context they pass.
                    helper = new MyDBOpenHelper(context);
                }
            }
        }
        return helper;
    }

    private MyDBOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Runs only when the database file is first created; IF NOT EXISTS leaves tables that already
     * exist as they are.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
//创建card表
        db.execSQL("CREATE TABLE IF NOT EXISTS card (id INTEGER PRIMARY KEY AUTOINCREMENT, x_id TEXT, memo TEXT, tag INTEGER)");
//创建card_face表 数据类型: TEXT字符类型 INTEGER整型 REAL浮点型
        db.execSQL("CREATE TABLE IF NOT EXISTS card_face (id INTEGER PRIMARY KEY AUTOINCREMENT, card_id INTEGER, add_date INTEGER, modify_date INTEGER, file_server_name TEXT, " +
                "raw_path TEXT, compressed_path TEXT, old_json TEXT, modify_json TEXT, extra TEXT, memo TEXT, tag INTEGER)");
    }

    /**
     * The body is empty, so raising VERSION leaves the tables of an existing database unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
