/*
 * Fills the ILogStore contract for MonitorLog records, but each of its six operations throws
 * RuntimeException before touching any storage, so none of them ever returns a value.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.MonitorLog

class DaiMonitorLogStore :ILogStore{
    override fun dropOldData(): Boolean {
        throw RuntimeException("not impl")
    }

    /**
     * A caller that checks this nullable result for null gets an exception here instead.
     */
    override fun getNeedReportDatas(): MutableList<MonitorLog>? {
        throw RuntimeException("not impl")
    }

    override fun getDragDatas(dragParam: IDragParam): MutableList<MonitorLog>? {
        throw RuntimeException("not impl")
    }

    override fun dropData(logList: MutableList<MonitorLog>): Boolean {
        throw RuntimeException("not impl")
    }

    override fun recordData(logList: MutableList<MonitorLog>): Boolean {
        throw RuntimeException("not impl")
    }

    override fun updateData(updateDatas: MutableList<MonitorLog>): Boolean {
        throw RuntimeException("not impl")
    }

}
