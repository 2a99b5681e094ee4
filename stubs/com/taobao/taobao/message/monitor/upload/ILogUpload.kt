// Stand-in for the message monitor SDK: ILogUpload, written from what the program's callers use.
package com.taobao.taobao.message.monitor.upload

import com.taobao.taobao.message.monitor.model.ILog

/** Sends logs to the monitor back-end; ack gets 1000 when they were taken, 2000 when not. */
interface ILogUpload<ILOG : ILog> {
    fun upload(logList: List<ILOG>, ack: (code: Int, logList: List<ILOG>) -> Unit)

    companion object {
        const val ACK_SUCCESS = 1000
    }
}
