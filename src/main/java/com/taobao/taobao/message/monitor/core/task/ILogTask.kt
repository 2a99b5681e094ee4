package com.taobao.taobao.message.monitor.core.task

import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.model.ILog

/**
 * One piece of work that a log processor runs on its own thread, in the order queued.
 * A task of type [TYPE_SHUTDOWN] is the last: the processor stops after it.
 */
abstract class ILogTask<ILOG : ILog>(protected val logProcessor: ILogProcessor<ILOG>, val type: Int = TYPE_NORMAL) {

    abstract fun execute()

    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_SHUTDOWN = 2
    }
}
