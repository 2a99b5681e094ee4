/*
 * A task whose execute does nothing; it passes the processor and the value 2 to ILogTask.
 */
package com.taobao.taobao.message.monitor.core.task

import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.model.ILog

class ShutdownLogTask<ILOG : ILog>(logProcess: ILogProcessor<ILOG>) : ILogTask<ILOG>(logProcess, 2){
    override fun execute() {
    }
}
