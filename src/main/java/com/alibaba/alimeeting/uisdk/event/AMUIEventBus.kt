/*
 * Hands out typed, named LiveEventBus channels for the meeting UI's events, one accessor per event
 * class. Each accessor calls LiveEventBus.get with a string key and the event class. Posters and
 * observers only meet when they go through the same accessor. The init block runs once, when the
 * object is first touched, and installs a logger on the library-wide LiveEventBus config, so the
 * change reaches every channel in the process and not only these.
 */
package com.alibaba.alimeeting.uisdk.event

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.jeremyliao.liveeventbus.logger.Logger
import com.taobao.codetrack.sdk.util.ReportUtil
import java.util.logging.Level

object AMUIEventBus {
    init {
        ReportUtil.by(-375528331)
        // Silence the event bus logging
        LiveEventBus.config().setLogger(object : Logger {
            // Both Logger overloads are overridden with empty bodies, so every level is dropped,
            // including errors and their throwables.
            override fun log(level: Level?, msg: String?) {
            }

            override fun log(level: Level?, msg: String?, th: Throwable?) {
            }
        })
    }

    /**
     * 客户端状态事件
     */
    fun clientStatusEvent(): Observable<AMUIClientStateChangeEvent> = LiveEventBus.get("AMUIClientStateChangeEvent", AMUIClientStateChangeEvent::class.java)

    /**
     * 人员数量变化事件
     */
    fun clientListChangeEvent(): Observable<AMUIClientListChangeEvent> = LiveEventBus.get("AMUIClientListChangeEvent", AMUIClientListChangeEvent::class.java)

    /**
     * 主持人变更事件
     */
    fun hostStatusChangedEvent(): Observable<AMUIHostStatusChangedEvent> = LiveEventBus.get("AMUIHostStatusChangedEvent", AMUIHostStatusChangedEvent::class.java)

    /**
     * 主动退出会议事件
     */
    fun leaveMeetingEvent(): Observable<AMUILeaveConferenceEvent> = LiveEventBus.get("AMUILeaveConferenceEvent", AMUILeaveConferenceEvent::class.java)

    /**
     * 会议锁状态变化事件
     */
    fun meetingLockStatusEvent(): Observable<AMUIMeetingLockStatusEvent> = LiveEventBus.get("AMUIMeetingLockStatusEvent", AMUIMeetingLockStatusEvent::class.java)

    /**
     * 会议权限改变
     */
    fun meetingPermissionChangeEvent(): Observable<AMUIMeetingPermissionChangeEvent> = LiveEventBus.get("AMUIMeetingPermissionChangeEvent", AMUIMeetingPermissionChangeEvent::class.java)

    /**
     * 权限申请事件
     */
    fun permissionApplyEvent(): Observable<AMUIPermissionApplyEvent> = LiveEventBus.get("AMUIPermissionApplyEvent", AMUIPermissionApplyEvent::class.java)

    /**
     * 退出会议事件
     */
    fun quitMeetingEvent(): Observable<AMUIQuitMeetingEvent> = LiveEventBus.get("AMUIQuitMeetingEvent", AMUIQuitMeetingEvent::class.java)

    /**
     * The key is a literal string, so renaming the event class keeps the same channel, while
     * changing this string would separate posters from observers.
     */
    fun meetingFinishEvent(): Observable<AMUIMeetingFinishEvent> = LiveEventBus.get("AMUIMeetingFinishEvent", AMUIMeetingFinishEvent::class.java)

    /**
     * Uses the same key-equals-class-name pattern; the payload carries only a user name.
     */
    fun unMuteRequestEvent(): Observable<AMUIUnMuteRequestEvent> = LiveEventBus.get("AMUIUnMuteRequestEvent", AMUIUnMuteRequestEvent::class.java)

}
