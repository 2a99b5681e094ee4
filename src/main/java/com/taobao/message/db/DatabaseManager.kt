/*
 * Keeps one manager per identifier and opens its database lazily. getInstance finds or creates the
 * manager for an identifier. getSession opens the database on first use, turns on write-ahead
 * logging and builds the DAO session. It returns null if opening threw.
 */
package com.taobao.message.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.taobao.message.db.dao.DaoMaster
import com.taobao.message.db.dao.DaoSession
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog

class DatabaseManager(private val identifier: String) {
    private val databaseHelper: DatabaseHelper = DatabaseHelper(Env.getApplication() as Context,identifier)
    private var daoMaster: DaoMaster? = null
    /**
     * Volatile so that the unlocked null check in getSession sees a session that another thread
     * has just set.
     */
    @Volatile
    private var daoSession: DaoSession? = null
    private var db: SQLiteDatabase? = null


    companion object {
        const val TAG = "DatabaseManager"
        private val lock = Any()
        private val databaseManagerMap = java.util.concurrent.ConcurrentHashMap<String, DatabaseManager>()

        fun getInstance(identifier: String): DatabaseManager {
            var databaseManager=databaseManagerMap[identifier]
            // Only a miss on the unlocked read takes the lock and checks again, so two threads
            // cannot create two managers for one identifier.
            if (databaseManager == null) {
                synchronized(lock) {
                    databaseManager = databaseManagerMap[identifier]
                    if (databaseManager == null) {
                        databaseManager = DatabaseManager(identifier)
                        databaseManagerMap[identifier] = databaseManager!!
                    }
                }
            }
            return databaseManager!!
        }
    }
    private fun getDB(): SQLiteDatabase? {
        return try {
            // Opens again whenever db is null or closed, and replaces daoMaster and daoSession
            // with ones bound to the new handle. An exception is logged and the method returns
            // null.
            if (db?.isOpen != true) {
                db = databaseHelper.writableDatabase
                db?.enableWriteAheadLogging()
                daoMaster = DaoMaster(db)
                daoSession = daoMaster!!.newSession()
                MessageLog.e(TAG, "db = " + db + ", isopen = " + (db?.isOpen?.toString() ?:"null")+", identifier = "+identifier)
            }
            db
        } catch (t: Exception) {
            MessageLog.e(TAG, Log.getStackTraceString(t))
            null
        }
    }

    /**
     * Only calls made while the session is still null try to open the database, under a class-wide lock
     * shared by all identifiers. This returns null when opening failed, so callers must check.
     */
    fun getSession(): DaoSession? {
        if (daoSession == null) {
            synchronized(DatabaseManager::class.java) {
                if (daoSession == null) {
                    // getDB also assigns db. On failure it returns null and daoSession stays null,
                    // so the next call tries again. Once daoSession is set, this path is not taken
                    // again.
                    db = getDB()
                }
            }
        }
        if (daoSession == null) {
            MessageLog.e(TAG, "getSession, daoSession = null")
        }
        return daoSession
    }

    fun registerDatabaseChangeListener(listener: DatabaseChangeListener) {
        databaseHelper.registerDatabaseChangeListener(listener)
    }

}
