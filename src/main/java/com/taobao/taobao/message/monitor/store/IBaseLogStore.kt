package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog

/**
 * Where a processor keeps its logs until their upload is acknowledged.
 */
interface IBaseLogStore<ILOG : ILog, DRAG : IDragParam> {
    /** Drops logs too old to be worth sending. */
    fun dropOldData(): Boolean

    /** The kept logs, oldest first. */
    fun getNeedReportDatas(): MutableList<ILOG>?

    /** The kept logs that dragParam asks for. */
    fun getDragDatas(dragParam: DRAG): MutableList<ILOG>?

    fun dropData(logList: MutableList<ILOG>): Boolean

    fun recordData(logList: MutableList<ILOG>): Boolean

    fun updateData(updateDatas: MutableList<ILOG>): Boolean
}
