// Stand-in for the message monitor SDK: the colouring rule its colour centres share.
package com.taobao.taobao.message.monitor.color

import com.taobao.taobao.message.monitor.model.MonitorLog

/**
 * A log is coloured when its user is on the white list, or when its trace id was marked coloured
 * where it was made (the full-link helpers put "_" before such an id).
 */
internal object ColorRules {
    private const val COLORED_PREFIX = "_"

    fun isColoredTraceId(traceId: String?): Boolean = traceId != null && traceId.startsWith(COLORED_PREFIX)

    fun isColored(log: MonitorLog): Boolean {
        if (WhiteListColorStrategy.isWhiteListColored(log.userId)) return true
        return isColoredTraceId(log.bizData["traceId"] as? String) || isColoredTraceId(log.bizData["trace_id"] as? String)
    }
}
