/*
 * Decides whether a full-link trace is colored for this user and tags extension info to match.
 * traceIdColored makes a new id, checks the user white list or that id, and returns either the
 * input or a copy with the "_"-prefixed trace_id.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.taobao.message.monitor.MonitorUtil
import com.taobao.taobao.message.monitor.color.TraceIdFullLinkColorStrategy
import com.taobao.taobao.message.monitor.color.WhiteListColorStrategy

abstract class AbsFullLinkHelper(protected val userId: String) {
    protected fun isColored(traceId: String): Boolean {
        return WhiteListColorStrategy.isWhiteListColored(userId) || TraceIdFullLinkColorStrategy.isTraceIdColored(
            traceId
        )
    }

    /**
     * 命中染色时，复制扩展信息并写入带 "_" 前缀的 trace_id
     */
    protected fun traceIdColored(extInfo: Map<String, Any>?): Map<String, Any> {
        val traceId = MonitorUtil.uuidGenerator()
        // When not colored, the caller's map is returned as is, not copied; null becomes a new
        // empty map.
        if (!isColored(traceId)) return extInfo ?: mutableMapOf()
        return (extInfo?.toMutableMap() ?: mutableMapOf())
            .also { it["trace_id"] = "_$traceId" }
    }


}
