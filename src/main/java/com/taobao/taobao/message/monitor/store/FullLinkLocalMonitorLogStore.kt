/*
 * Passes each FullLinkLog batch straight to LocalMonitorLogStorage's full-link recording path,
 * with no buffering.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.FullLinkLog

class FullLinkLocalMonitorLogStore: ILocalMonitorLogStore<FullLinkLog> {
    override fun record(logList: MutableList<FullLinkLog>) {
        LocalMonitorLogStorage.recordForFullLink(logList)
    }
}
