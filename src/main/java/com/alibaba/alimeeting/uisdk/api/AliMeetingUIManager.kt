/*
 * Provides a static entry point for showing and controlling a meeting UI. joinMeeting checks the
 * config and sets up monitoring, the app-wide modules, logging and the screen size, then hands off
 * to AMUISessionManager. finishMeeting and leaveMeeting go through AMUIGlobalInteractionManager,
 * and isInMeeting asks the session's current detail presenter. The nullable fields are shared
 * process-wide state. joinMeeting fills appContext, while uiController and pageTracker are left
 * for the host app to assign. IAMUIMeetingUIController is a set of overridable hooks: they return
 * false, null or nothing unless overridden, and the floating-view hooks fall back to built-in
 * defaults.
 */
package com.alibaba.alimeeting.uisdk.api

import com.alibaba.alimeeting.uisdk.AMUIMeetingDetail
import android.app.Application
import android.content.Context
import android.graphics.Point
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.alibaba.alimeeting.uisdk.api.memberlist.IAMUIMemberListController
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.IAMUIPageTrackerAdapter
import com.alibaba.alimeeting.uisdk.detail.AMUIGlobalInteractionManager
import com.alibaba.alimeeting.uisdk.detail.plugins.floating.defaultFloatingEdgeInsets
import com.alibaba.alimeeting.uisdk.detail.plugins.floating.defaultFloatingViewShowConfig
import com.alibaba.alimeeting.uisdk.detail.plugins.floating.AMUIVideoFloatingLayout
import com.alibaba.alimeeting.uisdk.keepalive.AMUIMeetingNotificationUtils
import com.alibaba.alimeeting.uisdk.utils.AMUIAppStateManager
import com.alibaba.alimeeting.uisdk.utils.AMUIMeetingLoggerPrinterImpl
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.widget.AMUIAvatarLayout
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.permission.PermissionUtil

object AliMeetingUIManager {
    @JvmStatic
    var appContext: Context? = null
    @JvmStatic
    var uiController: IAMUIMeetingUIController? = null
    @JvmStatic
    var pageTracker: IAMUIPageTrackerAdapter? = null
    @JvmStatic
    val sdkVersion: String = "1.1.0.10"
    /**
     * Starts false and is set only inside initManager. Nothing in this object resets it.
     */
    private var isInit = false

    /**
     * 获取当前会议Manager
     */
    @JvmStatic
    fun getCurrentManager(): AMSDKMeetingManager? {
        return AMUISessionManager.curManager
    }

    /**
     * 初始化通知、应用状态及权限模块，可提前在Application 中调用此方法，只会执行一次；
     */
    @JvmStatic
    fun initManager(context: Application) {
        // A repeat call does nothing, so the host can call this from Application startup and
        // joinMeeting can call it again without setting anything up twice.
        if (!isInit) {
            AMUIMeetingNotificationUtils.init(context)
            AMUIAppStateManager.instance.init(context)
            PermissionUtil.initialize(context)
            // This is set only after all three init calls return. If one of them throws, the flag
            // stays false and the next call runs all three again.
            isInit = true
        }
    }

    /**
     * 加入会议，调用完该方法即会展示相应的界面；
     */
    @JvmStatic
    fun joinMeeting(context: Context, config: AMUIMeetingJoinConfig) {
        // A missing meetingDetailConfig throws before any field or module is touched, so a
        // rejected join leaves no partial setup behind.
        config.meetingDetailConfig
            ?: throw AMUIMeetingException("加入会议失败，未设置会议详情，请通过 AMUIMeetingJoinConfig.Builder#setMeetingDetailConfig 提供，适用场景：入会之前已经获取到会议详情信息")
        // An entry under "loggerPrinter" in configExtension is used only if it is an
        // AMSDKLoggerPrinter. A missing entry, or a value of any other type, falls back to
        // AMUIMeetingLoggerPrinterImpl.
        val printer = (config.configExtension?.get("loggerPrinter") as? AMSDKLoggerPrinter)
            ?: AMUIMeetingLoggerPrinterImpl()
        try {
            // The monitor is set up first, with the meeting code, the meeting, member and app
            // identifiers from the detail config, the user identity and the chosen printer.
            AMSDKMonitor.initBeforeJoinMeeting(
                config.meetingCode,
                config.meetingDetailConfig?.meetingUUID,
                config.meetingDetailConfig?.memberUUID,
                config.meetingDetailConfig?.meetingAppId,
                config.userId,
                config.userName,
                config.meetingDetailConfig?.slsInfo,
                printer
            )
            // The application context is stored rather than the caller's context, so the static
            // field never holds on to an Activity passed in here.
            val application = context.applicationContext
            appContext = application
            // The one-time module setup runs here only when the application context is an
            // Application. Otherwise it depends on initManager having been called earlier.
            if (application is Application) {
                initManager(application)
            }
            AMUISDKLogger.initPrinter(
                config.loggerLevel,
                config.loggerPrinter,
                config.appVersion,
                config.appIdentifier
            )
            AMUISessionManager.initScreenSize(context)
            AMUISDKLogger.recordProcess("meeting.ui.startJoin")
        } catch (e: Exception) {
            e.printStackTrace()
            throw AMUIMeetingException("加入会议失败，初始化出现异常 ", e)
        }
        // This call is outside the try, so exceptions thrown while starting the join reach the
        // caller unwrapped.
        AMUISessionManager.startJoinMeeting(context, config)
    }

    /**
     * 结束会议
     */
    @JvmStatic
    fun finishMeeting(): Boolean {
        return AMUIGlobalInteractionManager.finishMeeting()
    }

    /**
     * 离开会议
     */
    @JvmStatic
    fun leaveMeeting() {
        AMUIGlobalInteractionManager.leaveMeeting()
    }

    /**
     * 判断当前用户是否已入会，没有会议时返回false
     */
    @JvmStatic
    fun isInMeeting(): Boolean {
        // The result is false both when there is no current detail presenter and when the
        // presenter reports that the meeting is not joined.
        return AMUISessionManager.curDetailPresenter?.isMeetingJoined() ?: false
    }

    /**
     * ONLY FOR MEETING UI SDK
     */
    abstract class IAMUIMeetingUIController {

        /**
         * 会议详情页显示回调
         */
        open fun showMeetingDetail(
            view: View,
            activity: FragmentActivity,
            detail: AMUIMeetingDetail?//注意这里可能为null
        ): Boolean {
            return false
        }

        /**
         * 点击邀请事件回调
         */
        open fun onInviteAction(
            view: View,
            activity: FragmentActivity,
            detail: AMUIMeetingDetail?
        ): Boolean {
            return false
        }

        /**
         * 加载头像回调
         */
        open fun loadAvatar(
            view: AMUIAvatarLayout,
            url: String?,
            client: AMSDKMeetingClient,
            userName: String?
        ): Boolean {
            return false
        }

        /**
         * 加载聊天组件回调
         */
        open fun loadMeetingChat(
            view: View,
            activity: FragmentActivity,
            chatPermissionGranted: Boolean
        ): Boolean {
            return false
        }

        /**
         * 展示用户信息
         */
        open fun showClientProfile(client: AMSDKMeetingClient) {
        }

        /**
         * 是否有用户详细信息
         */
        open fun hasClientProfileDetail(client: AMSDKMeetingClient): Boolean {
            return false
        }

        /**
         * 会议评分配置变化回调
         */
        open fun onRateMeetingConfigChanged(enableRateMeeting: Boolean) {
        }

        open fun getMemberListController(): IAMUIMemberListController? {
            return null
        }

        //会议评分相关
        open fun startRateMeeting(
            meetingUuid: String,
            memberUuid: String,
            rateLink: String?,
            maxOnlineClients: Int,
        ): Boolean {
            return false
        }

        open fun openFeedBack(meetingUuid: String, memberUuid: String, feedBackUrl: String): Boolean {
            return false
        }


        /**
         * 创建浮窗view
         */
        open fun createFloatingView(context: Context): IAMUIFloatingLayout? {
            // By default every call creates a new built-in video floating layout. An override may
            // return null, as the return type allows.
            return AMUIVideoFloatingLayout(context)
        }

        /**
         * 浮窗显示配置
         */
        open fun getFloatingViewShowConfig(context: Context,floatingType: AMUIFloatingType): AMUIFloatingShowConfig {
            // The default config is built with null as its second argument, so only the context
            // and the floating type shape it.
            return defaultFloatingViewShowConfig(context, null,floatingType)
        }

        /**
         * 浮窗边距
         */
        open fun getFloatingEdgeInsets(floatingType: AMUIFloatingType, context: Context): AMUIEdgeInsets {
            return defaultFloatingEdgeInsets(floatingType, context)
        }

        /**
         * 调整浮窗位置的逻辑
         */
        open fun checkFloatingViewPosition(
            context: Context,
            floatingEdgeInsets: AMUIEdgeInsets,
            showDetail: AMUIFloatingShowConfig,
            suggestX: Int,
            suggestY: Int,
            screenWidth: Int,
            screenHeight: Int,
            adsorb: Boolean = false
        ): Point? {
            return null
        }
    }
}
