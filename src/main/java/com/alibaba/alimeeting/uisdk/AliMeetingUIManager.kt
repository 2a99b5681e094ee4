/*
 * Entry point that launches the meeting screen and holds process-wide settings for it. joinMeeting
 * requires a detail config. It stores the application context, runs the one-time setup through
 * initManager, applies the logger level and screen size, and then starts the detail activity.
 * initManager is guarded by an isInit flag, so repeated joins set up the notification helper,
 * app-state monitor and permission utility only once. pageTracker and uiController are settable
 * hooks. The nested controller interface gives default behaviour for every member except
 * onInviteAction, which implementers must provide.
 */
package com.alibaba.alimeeting.uisdk

import android.app.Application
import android.content.Context
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import android.view.View

import com.alibaba.alimeeting.uisdk.core.IAMUIPageTrackerAdapter
import com.alibaba.alimeeting.uisdk.detail.AMUIManagerHolder
import com.alibaba.alimeeting.uisdk.detail.AMUIMeetingDetailActivity
import com.alibaba.alimeeting.uisdk.detail.plugins.floating.AMUIFloatingWindowManager
import com.alibaba.alimeeting.uisdk.detail.plugins.floating.AMUIVideoFloatingLayout
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIMeetingNotificationUtils
import com.alibaba.alimeeting.uisdk.utils.initScreenSize
import com.alibaba.alimeeting.uisdk.utils.AMUISDKAppStateMonitor
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.widget.AMUIAvatarLayout
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.permission.PermissionUtil

import kotlin.jvm.JvmStatic

/**
 * UI SDK 管理类
 */
object AliMeetingUIManager {

    /**
     * joinMeeting overwrites this with the caller's application context on each call; it stays
     * null until then unless another caller assigns it.
     */
    @JvmStatic
    var appContext: Context? = null

    @JvmStatic
    val sdkVersion = "1.0.0.2-icbu"

    @JvmStatic
    var pageTracker: IAMUIPageTrackerAdapter? = null
    @JvmStatic
    var uiController: IAMUIMeetingUIController? = null

    /**
     * This becomes true only after all three initialisers have run and is never reset, so every
     * later initManager call does nothing.
     */
    private var isInit = false

    @JvmStatic
    fun initManager(context: Application) {
        if (!isInit) {
            AMUIMeetingNotificationUtils.init(context)
            AMUISDKAppStateMonitor.getInstance().init(context)
            PermissionUtil.initialize(context)
            isInit = true
        }
    }

    @JvmStatic
    fun joinMeeting(context: Context, config: AMUIMeetingJoinConfig) {
        // This fails fast before any state changes: a missing meetingDetailConfig throws
        // AMUIMeetingException and leaves appContext as it was.
        config.meetingDetailConfig ?: throw AMUIMeetingException("加入会议失败，未设置会议详情，请通过 AMUIMeetingJoinConfig.Builder#setMeetingDetailConfig 提供，适用场景：入会之前已经获取到会议详情信息")

        appContext = context.applicationContext
        (appContext as? Application)?.run {
            // Setup is skipped when the application context is not an Application instance, for
            // example a wrapped context.
            initManager(this)
        }
        AMUISDKLogger.setLoggerLevel(config.loggerLevel)
        context.initScreenSize()
        // The activity is launched last, after the logger level and screen size have been applied.
        AMUIMeetingDetailActivity.launchMeeting(context, config)
    }

    /**
     * 获取是否已经在会议中
     */
    fun isInMeeting() = AMUIManagerHolder.curDetailPresenter?.isMeetingJoined() ?: false

    /**
     * 会议 UI 控制器
     */
    interface IAMUIMeetingUIController {
        /**
         * 显示会议详情
         *
         * 如果已经处理则返回 true, 否则返回 false
         */
        @MainThread
        fun showMeetingDetail(view: View, activity: FragmentActivity, detail: AMUIMeetingDetail?): Boolean {
            // The default returns false to report the event as not handled; the same pattern
            // applies to the chat and avatar hooks below.
            return false
        }

        /**
         * 加载聊天 view
         *
         * 如果创建了则返回 true, 否则返回 false
         */
        fun loadMeetingChat(view: View, activity: FragmentActivity, chatPermissionGranted: Boolean): Boolean {
            return false
        }

        /**
         * 加载头像；如果已经处理则返回 true, 否则返回 false
         */
        @MainThread
        fun loadAvatar(view: AMUIAvatarLayout, url: String?, client: AMSDKMeetingClient, userName: String?): Boolean {
            return false
        }

        /**
         * 创建浮窗view
         */
        fun createFloatingView(context: Context): IAMUIFloatingLayout = AMUIVideoFloatingLayout(context)

        /**
         * 获取浮窗的安全区域
         */
        @MainThread
        fun getFloatingEdgeInsets(): AMUIEdgeInsets {
            return AMUIFloatingWindowManager.defaultFloatingEdgeInsets()
        }

        /**
         * 获取浮窗展示的配置
         */
        @MainThread
        fun getFloatingViewShowConfig(
            context: Context,
        ): AMUIFloatingShowConfig {
            // Null is passed as the second argument, so the manager's default applies for it.
            return AMUIFloatingWindowManager.defaultFloatingViewShowConfig(context, null)
        }

        /**
         * 点击邀请按钮触发的行为；如果已经处理则返回 true, 否则返回 false
         *
         * @param activity 当前 activity
         * @param detail 当前会议信息
         */
        @MainThread
        fun onInviteAction(view: View, activity: FragmentActivity, detail: AMUIMeetingDetail?): Boolean

    }

}
