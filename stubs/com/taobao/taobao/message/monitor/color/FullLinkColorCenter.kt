// Stand-in for the message monitor SDK: FullLinkColorCenter, written from what the program's callers use.
package com.taobao.taobao.message.monitor.color

import com.taobao.taobao.message.monitor.model.FullLinkLog

/** Decides whether a full-link step is traced in full ("coloured"). */
class FullLinkColorCenter {
    fun isColored(log: FullLinkLog): Boolean =
        WhiteListColorStrategy.isWhiteListColored(log.userId) || ColorRules.isColoredTraceId(log.traceId)
}
