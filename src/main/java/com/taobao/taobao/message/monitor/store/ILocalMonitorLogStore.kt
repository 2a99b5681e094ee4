package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.ILog

/**
 * Keeps a copy of logs on the device for the local monitor of debug builds.
 */
interface ILocalMonitorLogStore<ILOG : ILog> {
    fun record(logList: MutableList<ILOG>)
}
