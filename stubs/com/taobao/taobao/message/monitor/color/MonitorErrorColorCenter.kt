// Stand-in for the message monitor SDK: MonitorErrorColorCenter, written from what the program's callers use.
package com.taobao.taobao.message.monitor.color

import com.taobao.taobao.message.monitor.model.MonitorLog

/** Decides whether an error log is traced in full ("coloured"). */
class MonitorErrorColorCenter {
    fun isColored(log: MonitorLog): Boolean = ColorRules.isColored(log)
}
