/*
 * Owns the one SQLite database, MessageMonitor_DB at version 1, shared by the monitor and
 * full-link log stores. getInstance builds the helper lazily from the application context. The
 * first time the database is opened, onCreate runs and has MonitorLogStore and FullLinkLogStore
 * create their tables, so both tables exist before any store reads or writes.
 */
package com.taobao.taobao.message.monitor.store

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.taobao.message.kit.util.Env

/**
 *  数据库操作类
 */
class DatabaseHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {


    companion object{

        private var db:DatabaseHelper ?=null


        fun getInstance():DatabaseHelper{
            if(db == null){
                synchronized(DatabaseHelper::class.java){
                    if(db == null){
                        db= DatabaseHelper(Env.getApplication(), "MessageMonitor_DB", null , 1)
                    }
                }
            }
            return db!!
        }

    }

    override fun onCreate(db: SQLiteDatabase?) {
        MonitorLogStore.createTable(db)
        FullLinkLogStore.createTable(db)
    }

    /**
     * Opening the writable database can create the file and run onCreate, so the first call may
     * touch disk.
     */
    fun getDB() : SQLiteDatabase{
        return this.writableDatabase
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }
}
