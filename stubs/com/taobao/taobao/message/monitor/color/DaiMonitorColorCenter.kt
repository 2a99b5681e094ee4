// Stand-in for the message monitor SDK: DaiMonitorColorCenter, written from what the program's callers use.
package com.taobao.taobao.message.monitor.color

import com.taobao.taobao.message.monitor.model.MonitorLog

/** Decides whether a business monitor log is traced in full ("coloured"). */
class DaiMonitorColorCenter {
    fun isColored(log: MonitorLog): Boolean = ColorRules.isColored(log)
}
