/*
 * Keeps full-link steps in one SQLite table. Each row holds the whole step as JSON in content,
 * plus copies of a few fields used only to filter, sort and key rows. Every write runs as one
 * transaction through inTransaction. Every read goes through query, which rebuilds the steps from
 * content in time order.
 */
package com.taobao.taobao.message.monitor.store

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.taobao.taobao.message.monitor.model.FullLinkDragParam
import com.taobao.taobao.message.monitor.model.FullLinkLog

/**
 * Keeps full-link steps in the monitor database until their upload is acknowledged, for seven
 * days at most.
 */
class FullLinkLogStore : IBaseLogStore<FullLinkLog, FullLinkDragParam> {

    companion object {
        private const val TABLE = "full_link_log"
        /**
         * Seven days in milliseconds: 604,800,000.
         */
        private const val KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000
        /**
         * This is a string because SQLiteDatabase.query takes its limit as text, and each read
         * returns at most 1000 rows.
         */
        private const val MAX_READ = "1000"

        @JvmStatic
        fun createTable(db: SQLiteDatabase?) {
            // IF NOT EXISTS makes repeat calls harmless, and a null database does nothing.
            db?.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (uuid TEXT PRIMARY KEY, type_id INTEGER, trace_type TEXT, user_id TEXT, trace_id TEXT,"
                    + " time_stamp INTEGER, colored INTEGER, content TEXT)")
        }
    }

    private fun db(): SQLiteDatabase = DatabaseHelper.getInstance().getDB()

    override fun dropOldData(): Boolean {
        // With now at 1,000,000,000,000, the cutoff is 999,395,200,000, and only rows stamped
        // strictly earlier are deleted.
        val before = System.currentTimeMillis() - KEEP_MILLIS
        db().delete(TABLE, "time_stamp < ?", arrayOf(before.toString()))
        return true
    }

    override fun getNeedReportDatas(): MutableList<FullLinkLog>? {
        return query(null, null)
    }

    override fun getDragDatas(dragParam: FullLinkDragParam): MutableList<FullLinkLog>? {
        // Both time bounds are inclusive, and a null traceType in dragParam leaves the trace type
        // unfiltered.
        val selection = StringBuilder("type_id = ? AND user_id = ? AND time_stamp >= ? AND time_stamp <= ?")
        val args = arrayListOf(dragParam.typeId.toString(), dragParam.userId,
                dragParam.startTime.toString(), dragParam.endTime.toString())
        dragParam.traceType?.let {
            selection.append(" AND trace_type = ?")
            args.add(it)
        }
        return query(selection.toString(), args.toTypedArray())
    }

    override fun dropData(logList: MutableList<FullLinkLog>): Boolean {
        return inTransaction { db -> logList.forEach { db.delete(TABLE, "uuid = ?", arrayOf(it.uuid)) } }
    }

    /**
     * CONFLICT_REPLACE replaces a row whose uuid is already stored, so recording a step twice
     * leaves one row.
     */
    override fun recordData(logList: MutableList<FullLinkLog>): Boolean {
        return inTransaction { db ->
            logList.forEach { db.insertWithOnConflict(TABLE, null, values(it), SQLiteDatabase.CONFLICT_REPLACE) }
        }
    }

    override fun updateData(updateDatas: MutableList<FullLinkLog>): Boolean {
        // Rows are matched by uuid, and a step that is not yet stored is not inserted.
        return inTransaction { db -> updateDatas.forEach { db.update(TABLE, values(it), "uuid = ?", arrayOf(it.uuid)) } }
    }

    private fun values(log: FullLinkLog): ContentValues {
        val values = ContentValues()
        values.put("uuid", log.uuid)
        values.put("type_id", log.typeId)
        values.put("trace_type", log.traceType)
        values.put("user_id", log.userId)
        values.put("trace_id", log.traceId)
        values.put("time_stamp", log.timeStamp)
        values.put("colored", if (log.isColored) 1 else 0)
        values.put("content", LogContent.toJson(log))
        return values
    }

    private fun query(selection: String?, args: Array<String>?): MutableList<FullLinkLog> {
        val result = ArrayList<FullLinkLog>()
        // Only content is read, so the other columns must agree with the JSON for filters to match
        // what comes back; use closes the cursor even when parsing throws.
        db().query(TABLE, arrayOf("content"), selection, args, null, null, "time_stamp ASC", MAX_READ).use { cursor ->
            while (cursor.moveToNext()) {
                result.add(LogContent.fullLinkLog(cursor.getString(0)))
            }
        }
        return result
    }

    private fun inTransaction(block: (SQLiteDatabase) -> Unit): Boolean {
        val db = db()
        db.beginTransaction()
        // If block throws, setTransactionSuccessful is skipped, endTransaction rolls back every
        // write of the batch, and the exception propagates instead of false being returned.
        try {
            block(db)
            db.setTransactionSuccessful()
            return true
        } finally {
            db.endTransaction()
        }
    }
}
