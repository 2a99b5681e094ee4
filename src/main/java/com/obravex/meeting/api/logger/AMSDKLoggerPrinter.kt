/*
 * Declares a pluggable log printer. checkLoggable decides whether each level is printed, and four
 * methods write tagged messages. Two methods report key meeting steps and general events, and two
 * more have default bodies that implementers may override.
 */
package com.obravex.meeting.api.logger

interface AMSDKLoggerPrinter {

    //判断是否打印对应级别的日志
    fun checkLoggable(level: AMSDKLoggerLevel): Boolean

    //打印Debug级别日志
    fun printDebug(tag: String, log: String)

    //打印Info级别的日志
    fun printInfo(tag: String, log: String)

    //打印Error级别的日志
    fun printError(tag: String, log: String, tr: Throwable?)

    //打印Warn级别的日志
    fun printWarn(tag: String, log: String)

    //用来打印业务关键日志
    fun onMeetingKeyEvent(
        processName: String,
        isStart: Boolean,
        timeStamp: Long,
        isFinish: Boolean,
        errorMessage: String
    )

    //记录集团终端内部的事件，与会议无关的事件
    fun event(mod: String, uri: String, spm: String, args: Map<String, String>)

    //是否打印默认的个别日志
    //1、true：大量打印日志，当一些关键的数据，不打印日志的时候，调用此方法
    //2、false：默认只打印业务的关键时间点，建议设定为false
    fun defaultEventLog(): Boolean {
        // The default is verbose; return false to keep only key business time points.
        return true
    }

    //更新会议SLS数据
    //默认false：不打印（业务需要的时候，调用此方法）
    //true：收集业务的关键数据
    fun updateSlsInfo(slsInfo: String): Boolean {
        // The default false means SLS info is not collected; return true to collect it.
        return false
    }
}
