package com.alibaba.alimeeting.uisdk.api

/**
 * Receives the meeting UI's log lines and events, set with
 * AMUIMeetingJoinConfig.Builder.setLoggerLevel.
 */
interface AMUILoggerPrinter {

    fun printDebug(tag: String, msg: String)

    fun printInfo(tag: String, msg: String)

    fun printWarn(tag: String, msg: String)

    fun printError(tag: String, msg: String, throwable: Throwable?)

    /**
     * A step of the join or the meeting: its name, whether it starts or ends, when, and how it
     * went.
     */
    fun onMeetingKeyEvent(progress: String, isStart: Boolean, time: Long, result: Boolean, extra: String?)

    /**
     * Whether the default event lines are logged too.
     */
    fun defaultEventLog(): Boolean

    fun event(module: String, event: String, agent: String, params: Map<String, String>?)
}
