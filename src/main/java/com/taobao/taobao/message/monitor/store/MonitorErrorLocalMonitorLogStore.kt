package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.MonitorLog

/**
 * Adds no buffering of its own: each error log batch goes straight to the shared local storage.
 */
class MonitorErrorLocalMonitorLogStore : ILocalMonitorLogStore<MonitorLog> {
    override fun record(logList: MutableList<MonitorLog>) {
        LocalMonitorLogStorage.recordForMonitorError(logList)
    }
}
