/*
 * A singleton facade for reporting: each function forwards its arguments unchanged to one shared
 * AMSDKMonitorImpl held in delegate, so details passed to appendExtCommonParams or
 * initBeforeJoinMeeting stay in that single instance for every later call. The event, action,
 * error and debug calls set agent to "AliMeetingSDK_Android" by default, and the record functions
 * all go through recordProcess with a progress name, a millisecond timestamp and, for success or
 * failure, a flag and extra text.
 */
package com.obravex.meeting.impl.loggor

import com.obravex.meeting.api.logger.AMSDKLoggerPrinter

/**
 * AM的数据上报实现类
 */
object AMSDKMonitor {
    /**
     * It is created once, when the object is first accessed, and it is internal, so code in the
     * module can also reach the implementation directly.
     */
    internal val delegate = AMSDKMonitorImpl()

    /**
     * 追加上报的通用参数
     */
    fun appendExtCommonParams(params: Map<String, String>?) = delegate.appendExtCommonParams(params)

    fun initBeforeJoinMeeting(
        meetingCode: String,
        meetingUuid: String?,
        memberUuid: String?,
        appId: String?,
        userId: String?,
        userName: String?,
        slsInfo: String?,
        loggerPrinter: AMSDKLoggerPrinter? = null
    ) = delegate.initBeforeJoinMeeting(
        meetingCode, meetingUuid, memberUuid, appId, userId, userName, slsInfo, loggerPrinter
    )

    /**
     * 事件埋点上报
     */
    @JvmStatic
    fun event(
        module: String, event: String, params: Map<String, String?>?,
        agent: String = "AliMeetingSDK_Android", needTopic: Boolean = true
    ) = delegate.event(module, event, params, agent, needTopic)

    /**
     * 行为埋点上报
     */
    @JvmStatic
    fun action(
        module: String,
        event: String,
        params: Map<String, String?>?,
        agent: String = "AliMeetingSDK_Android"
    ) = delegate.action(module, event, params, agent)

    /**
     * 错误埋点上报
     */
    @JvmStatic
    fun error(
        module: String,
        event: String,
        params: Map<String, String?>?,
        agent: String = "AliMeetingSDK_Android"
    ) = delegate.error(module, event, params, agent)

    /**
     * 调试埋点上报
     */
    @JvmStatic
    fun debug(
        module: String,
        event: String,
        params: Map<String, String?>?,
        agent: String = "AliMeetingSDK_Android"
    ) = delegate.debug(module, event, params, agent)

    /**
     * 开启/关闭流程记录
     */
    internal fun enableRecord(enable: Boolean) = delegate.enableRecord(enable)

    /**
     * Only the name and time are passed, so recordProcess uses its own defaults for the rest, and
     * recordSuccess reaches the implementation in exactly the same way.
     */
    fun recordStart(progress: String, time: Long = System.currentTimeMillis()) =
        delegate.recordProcess(progress, time)

    /**
     * The progress name is fixed here, and srflxIpA, possibly null, becomes the extra text.
     */
    fun recordIceDetect(
        success: Boolean,
        srflxIpA: String?
    ) = delegate.recordProcess(
        "meeting.detectIceServer.localTurnDetected",
        System.currentTimeMillis(), success, srflxIpA
    )

    /**
     * 记录带附加信息的成功流程
     */
    fun recordSuccessWithExtra(
        progress: String, extra: String?, time: Long =
            System.currentTimeMillis()
    ) = delegate.recordProcess(progress, time, true, extra)

    fun recordSuccess(progress: String, time: Long = System.currentTimeMillis()) =
        delegate.recordProcess(progress, time)

    /**
     * Because reason comes after the defaulted time, a Kotlin caller who skips time must name it,
     * as in recordFailed("join", reason = "timeout"), which sends false together with that reason.
     */
    fun recordFailed(
        progress: String,
        time: Long = System.currentTimeMillis(),
        reason: String?
    ) = delegate.recordProcess(progress, time, false, reason)

    /**
     * 某一类的count累计
     */
    internal fun count(progress: String) = delegate.count(progress)
}
