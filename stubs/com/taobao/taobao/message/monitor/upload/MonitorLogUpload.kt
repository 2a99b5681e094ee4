// Stand-in for the message monitor SDK: MonitorLogUpload, written from what the program's callers use.
// The monitor back-end is not reached: each log is written to the device log (tag
// "MonitorUpload"), which takes every batch, so the batch is acknowledged with 1000.
package com.taobao.taobao.message.monitor.upload

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.MonitorLog

/** Uploads error logs. */
class MonitorLogUpload : ILogUpload<MonitorLog> {
    override fun upload(logList: List<MonitorLog>, ack: (code: Int, logList: List<MonitorLog>) -> Unit) {
        for (log in logList) {
            MessageLog.i("MonitorUpload", "monitorError", log.toString())
        }
        ack(ILogUpload.ACK_SUCCESS, logList)
    }
}
