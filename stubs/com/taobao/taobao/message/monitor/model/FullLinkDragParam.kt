// Stand-in for the message monitor SDK: FullLinkDragParam, written from what the program's callers use.
package com.taobao.taobao.message.monitor.model

/** Pulls the stored full-link logs of one type and trace type of a user between two times. */
data class FullLinkDragParam(
    val typeId: Int,
    val traceType: String?,
    override val userId: String,
    override val startTime: Long,
    override val endTime: Long,
    val notifyId: String?
) : IDragParam
