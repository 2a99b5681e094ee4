// Stand-in for the message monitor SDK: IDragParam, written from what the program's callers use.
package com.taobao.taobao.message.monitor.model

/** A request to pull stored logs of one user within a time range. */
interface IDragParam {
    val userId: String
    val startTime: Long
    val endTime: Long
}
