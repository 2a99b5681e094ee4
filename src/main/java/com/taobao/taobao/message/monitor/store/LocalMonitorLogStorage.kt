package com.taobao.taobao.message.monitor.store

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.FullLinkLog
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.model.MonitorLog

/**
 * The local monitor of debug builds: each log of each kind is written to the device log under
 * the tag "LocalMonitor".
 */
object LocalMonitorLogStorage {
    private const val TAG = "LocalMonitor"

    fun recordForMonitorError(logList: List<MonitorLog>) {
        write("monitorError", logList)
    }

    fun recordForFullLink(logList: List<FullLinkLog>) {
        write("fullLink", logList)
    }

    fun recordForDaiMoniter(logList: List<MonitorLog>) {
        write("daiMonitor", logList)
    }

    private fun write(kind: String, logList: List<ILog>) {
        for (log in logList) {
            MessageLog.d(TAG, kind, log.toString())
        }
    }
}
