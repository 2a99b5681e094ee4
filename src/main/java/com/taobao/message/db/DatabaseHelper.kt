/*
 * Opens a separate SQLite file for each identifier through greenDAO's open helper, named
 * MessageDBNew_ plus the MD5 of the identifier. On creation it builds all DAO tables and then
 * tells the single registered listener. An upgrade only forwards to that listener. A listener
 * registered after the first open misses that open's events.
 */
package com.taobao.message.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.taobao.message.db.dao.DaoMaster
import com.taobao.message.kit.util.MD5Util

import org.greenrobot.greendao.database.DatabaseOpenHelper
import org.greenrobot.greendao.database.StandardDatabase

class DatabaseHelper(context: Context, private val identifier: String) :
    DatabaseOpenHelper(context, DATABASE_NAME+"_"+MD5Util.getInstance().getMD5String(identifier), null, DB_VERSION){


    companion object {
        const val DATABASE_NAME = "MessageDBNew"
        const val DB_VERSION = 1
    }

    private var listener: DatabaseChangeListener? = null

    /**
     * dao事件监听
     */
    fun registerDatabaseChangeListener(listener: DatabaseChangeListener) {
        this.listener = listener
    }

    override fun onCreate(db: SQLiteDatabase) {
        DaoMaster.createAllTables(StandardDatabase(db), true)
        listener?.onCreate(db)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        listener?.onChange(db, oldVersion, newVersion, false)
    }
}
