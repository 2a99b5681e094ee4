// Stand-in for the message monitor SDK: ILogProcessor, written from what the program's callers use.
package com.taobao.taobao.message.monitor.core

import com.taobao.taobao.message.monitor.model.ILog

/** What a log task may ask of the processor that runs it. */
interface ILogProcessor<ILOG : ILog> {
    val processorName: String

    /** Drops logs whose upload was acknowledged from the store. */
    fun remove(logList: List<ILOG>)

    /** Queues an upload of the waiting logs. */
    fun report()

    /** Puts logs whose upload failed back at the head of the waiting logs. */
    fun pushBack(logList: List<ILOG>)
}
