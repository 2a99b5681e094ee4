/*
 * Each read of traceId makes a new id. The id gets a "_" prefix when the user or that id is
 * colored.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.taobao.message.monitor.MonitorUtil

class TraceIdGenerateHelper(userId: String) : AbsFullLinkHelper(userId) {

    val traceId: String
        get() {
            val traceId = MonitorUtil.uuidGenerator()
            return if (isColored(traceId)) {
                return "_$traceId"
            } else traceId

        }

}
