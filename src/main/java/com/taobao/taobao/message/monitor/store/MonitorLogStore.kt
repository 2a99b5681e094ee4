/*
 * Stores MonitorLog batches in one SQLite table of the database from DatabaseHelper. Each row
 * keeps the log as JSON in content, next to the uuid, user, time and colored columns that are used
 * to filter, order and match it. Writes go through inTransaction, so a batch is saved or rolled
 * back as a whole. Reads go through query, which turns the content column back into logs.
 * createTable has to have run on the database before any other method touches the table.
 */
package com.taobao.taobao.message.monitor.store

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.MonitorLog

/**
 * Keeps error logs in the monitor database until their upload is acknowledged, for seven days
 * at most.
 */
class MonitorLogStore : ILogStore {

    companion object {
        private const val TABLE = "monitor_log"
        /**
         * Seven days in milliseconds, 604,800,000; the 7L keeps the product in Long arithmetic.
         */
        private const val KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000
        /**
         * Row limit, passed to SQLite as a string, so one read returns at most 1000 logs.
         */
        private const val MAX_READ = "1000"

        @JvmStatic
        fun createTable(db: SQLiteDatabase?) {
            // A null database makes this do nothing; making uuid the primary key is what lets
            // recordData replace a log that has the same uuid.
            db?.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (uuid TEXT PRIMARY KEY, user_id TEXT, time_stamp INTEGER, colored INTEGER, content TEXT)")
        }
    }

    private fun db(): SQLiteDatabase = DatabaseHelper.getInstance().getDB()

    override fun dropOldData(): Boolean {
        val before = System.currentTimeMillis() - KEEP_MILLIS
        // Rows whose time stamp equals the cutoff exactly are kept.
        db().delete(TABLE, "time_stamp < ?", arrayOf(before.toString()))
        // Returns true whether or not any row was deleted.
        return true
    }

    override fun getNeedReportDatas(): MutableList<MonitorLog>? {
        return query(null, null)
    }

    override fun getDragDatas(dragParam: IDragParam): MutableList<MonitorLog>? {
        // Both time bounds are inclusive.
        return query("user_id = ? AND time_stamp >= ? AND time_stamp <= ?",
                arrayOf(dragParam.userId, dragParam.startTime.toString(), dragParam.endTime.toString()))
    }

    override fun dropData(logList: MutableList<MonitorLog>): Boolean {
        return inTransaction { db -> logList.forEach { db.delete(TABLE, "uuid = ?", arrayOf(it.uuid)) } }
    }

    override fun recordData(logList: MutableList<MonitorLog>): Boolean {
        return inTransaction { db ->
            logList.forEach { db.insertWithOnConflict(TABLE, null, values(it), SQLiteDatabase.CONFLICT_REPLACE) }
        }
    }

    override fun updateData(updateDatas: MutableList<MonitorLog>): Boolean {
        // Logs with no matching uuid are skipped, not inserted.
        return inTransaction { db -> updateDatas.forEach { db.update(TABLE, values(it), "uuid = ?", arrayOf(it.uuid)) } }
    }

    private fun values(log: MonitorLog): ContentValues {
        val values = ContentValues()
        values.put("uuid", log.uuid)
        values.put("user_id", log.userId)
        values.put("time_stamp", log.timeStamp)
        values.put("colored", if (log.isColored) 1 else 0)
        values.put("content", LogContent.toJson(log))
        return values
    }

    private fun query(selection: String?, args: Array<String>?): MutableList<MonitorLog> {
        val result = ArrayList<MonitorLog>()
        // Rows come oldest first, and use closes the cursor even if decoding throws.
        db().query(TABLE, arrayOf("content"), selection, args, null, null, "time_stamp ASC", MAX_READ).use { cursor ->
            while (cursor.moveToNext()) {
                result.add(LogContent.monitorLog(cursor.getString(0)))
            }
        }
        return result
    }

    /**
     * If block throws, setTransactionSuccessful is skipped, endTransaction rolls back the whole
     * batch and the exception goes on to the caller, so this returns true or throws but never
     * returns false.
     */
    private fun inTransaction(block: (SQLiteDatabase) -> Unit): Boolean {
        val db = db()
        db.beginTransaction()
        try {
            block(db)
            db.setTransactionSuccessful()
            return true
        } finally {
            db.endTransaction()
        }
    }
}
