// Stand-in for the message monitor SDK: FullLinkLog, written from what the program's callers use.
package com.taobao.taobao.message.monitor.model

/** One step of a traced chain (login, conversation, message): its trace, step and result code. */
data class FullLinkLog(
    override val uuid: String,
    val typeId: Int,
    override val userId: String,
    val traceId: String,
    val serverId: String?,
    val traceType: String,
    val subTraceType: String,
    val stepId: String,
    val parentStepId: String,
    val code: String,
    val direction: Int,
    val sdkVersion: String?,
    val deviceId: String?,
    val appKey: String?,
    val appVersion: String?,
    override val timeStamp: Long,
    val ext: Map<String, Any>?,
    val tileExt: Map<String, Any>?
) : ILog {
    override var isColored: Boolean = false

    /** Milliseconds since the parent step of the same trace, or -1 while that step is unknown. */
    var timeDelay: Long = -1
}
