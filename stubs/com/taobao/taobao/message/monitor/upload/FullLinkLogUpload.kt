// Stand-in for the message monitor SDK: FullLinkLogUpload, written from what the program's callers use.
// The monitor back-end is not reached: each log is written to the device log (tag
// "MonitorUpload"), which takes every batch, so the batch is acknowledged with 1000.
package com.taobao.taobao.message.monitor.upload

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.FullLinkLog

/** Uploads full-link steps. */
class FullLinkLogUpload : ILogUpload<FullLinkLog> {
    override fun upload(logList: List<FullLinkLog>, ack: (code: Int, logList: List<FullLinkLog>) -> Unit) {
        for (log in logList) {
            MessageLog.i("MonitorUpload", "fullLink", log.toString())
        }
        ack(ILogUpload.ACK_SUCCESS, logList)
    }
}
