/*
 * Database listener whose create, drop, version-change and DAO-session hooks all have empty
 * bodies, so registering it causes no action on any of these schema events.
 */
package com.taobao.message.launcher.init

import android.database.sqlite.SQLiteDatabase

import com.taobao.message.db.DatabaseChangeListener

import org.greenrobot.greendao.AbstractDaoSession

class DBChangeListenerImpl(private val identifier : String) : DatabaseChangeListener {
    override fun onCreate(db: SQLiteDatabase?) {
    }

    override fun onDrop(db: SQLiteDatabase?, oldVersion : Int, newVersion : Int) {
    }
    override fun onChange(db: SQLiteDatabase?, oldVersion : Int, newVersion : Int, isExecSql : Boolean) {
    }

    override fun daoSessionPlugin(daoSessionMap: MutableMap<String, AbstractDaoSession>?, db: SQLiteDatabase?) {
    }
}
