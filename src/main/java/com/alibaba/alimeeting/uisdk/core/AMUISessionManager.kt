/*
 * Holds one meeting session's state in a process-wide singleton: the join config, the active
 * meeting manager, the detail presenter, the screen size and orientation, and several helper
 * managers created on demand. startJoinMeeting either reopens the screen of the meeting already in
 * progress, or leaves the old meeting, clears its data, stores the new config, registers plugins
 * and launches the detail activity. getManager creates each helper on first request and caches it
 * in a private field. releaseMeetingData tears helpers and services down only when no meeting is
 * live, while onMeetingExisted and onUserEndMeeting also drop the helper references so later
 * requests build fresh instances.
 */
package com.alibaba.alimeeting.uisdk.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.alibaba.alimeeting.uisdk.api.AMUIMeetingDetailConfig
import com.alibaba.alimeeting.uisdk.api.AMUIMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.detail.AMUIGlobalInteractionManager
import com.alibaba.alimeeting.uisdk.detail.AMUIMeetingDetailActivity
import com.alibaba.alimeeting.uisdk.detail.AMUIMeetingDetailPresenter
import com.alibaba.alimeeting.uisdk.detail.plugins.chat.AMUIChatMsgManager
import com.alibaba.alimeeting.uisdk.detail.plugins.chat.AMUIMeetingChatActivity
import com.alibaba.alimeeting.uisdk.detail.plugins.host.AMUIClientPermissionManager
import com.alibaba.alimeeting.uisdk.detail.plugins.member.AMUIMeetingMemberListActivity
import com.alibaba.alimeeting.uisdk.detail.plugins.screenshare.AMUIScreenShareService
import com.alibaba.alimeeting.uisdk.detail.widget.AMUINavigationBarManager
import com.alibaba.alimeeting.uisdk.event.AMUIEventManager
import com.alibaba.alimeeting.uisdk.keepalive.AMUIMeetingAliveService
import com.alibaba.alimeeting.uisdk.utils.AMUIAppStateManager
import com.alibaba.alimeeting.uisdk.utils.getNavigationBarHeight
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKMeetingStatus

import kotlin.jvm.JvmStatic

/**
 * 会议session管理manager
 */
@SuppressLint("StaticFieldLeak")
object AMUISessionManager {

    /** 横竖屏状态 */
    private val isScreenLand = MutableLiveData<Boolean>()
    /** 当前所进入的会议的JoinConfig */
    @JvmStatic
    var curJoinConfig: AMUIMeetingJoinConfig? = null
        /**
         * Only startJoinMeeting sets it and releaseMeetingData clears it; launchMeeting does
         * nothing while it is null.
         */
        private set
    /** 屏幕宽 */
    var screenWidth = 0
        /**
         * This and the other size fields stay 0 until initScreenSize runs and obtains a
         * WindowManager.
         */
        private set
    /** 屏幕高 */
    var screenHeight = 0
        private set
    /** 屏幕宽高最大值 */
    var screenMaxPixels = 0
        private set
    /** 屏幕宽高最小值 */
    var screenMinPixels = 0
        private set
    /** 当前有效的会议管理类 */
    @JvmStatic
    var curManager: AMSDKMeetingManager? = null
    /** 当前使用的navigationbarmanager */
    private var navigationBarManager: AMUINavigationBarManager? = null
    /** 当前使用的interactionManager */
    private var interactionManager: AMUIGlobalInteractionManager? = null
    /** 当前使用的权限管理，是否是主持人信息 */
    private var permissionManager: AMUIClientPermissionManager? = null
    /** 当前会议中的聊天消息管理 */
    private var chatMsgManager: AMUIChatMsgManager? = null
    /** 当前会议中的主动事件消息管理 */
    private var eventManager: AMUIEventManager? = null
    /** 当前详情界面的presenter */
    @JvmStatic
    var curDetailPresenter: AMUIMeetingDetailPresenter? = null

    fun getVirtualBarHeight(context: Context): Int {
        return context.getNavigationBarHeight()
    }

    /** 优先使用传入的FragmentActivity，否则取栈顶的FragmentActivity */
    fun getTopFragmentActivity(maybe: Context? = null): FragmentActivity? {
        // A context that is not a FragmentActivity, such as an application context, falls through
        // to the top activity tracked by AMUIAppStateManager; the result is null if that is not a
        // FragmentActivity either.
        return maybe as? FragmentActivity
            ?: AMUIAppStateManager.instance.topActivity as? FragmentActivity
    }

    internal fun initScreenSize(context: Context) {
        val manager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // If the service is missing or not a WindowManager, all four size fields keep their
        // previous values.
        if (manager != null) {
            val metrics = DisplayMetrics()
            manager.defaultDisplay.getMetrics(metrics)
            screenHeight = metrics.heightPixels
            screenWidth = metrics.widthPixels
            // Min and max ignore orientation: a 1080x2340 display gives min 1080 and max 2340
            // whichever way it is held, while width and height follow the orientation at call
            // time.
            screenMinPixels = metrics.widthPixels.coerceAtMost(metrics.heightPixels)
            screenMaxPixels = metrics.widthPixels.coerceAtLeast(metrics.heightPixels)
        }
    }

    internal fun startJoinMeeting(context: Context, joinConfig: AMUIMeetingJoinConfig) {
        // 同一用户重复进入正在进行的同一会议时直接回到会议界面
        if (isMeetingOnGoing(curManager) && isSameUserEnterSameMeeting(curJoinConfig, joinConfig)) {
            launchMeeting(context)
            return
        }
        // Leaves any previous meeting before clearing data; releaseMeetingData then frees helpers
        // and services only if no manager exists or its status is finished or error.
        curManager?.leaveMeeting()
        releaseMeetingData()
        // Stored before launch so that launchMeeting and the same-meeting check in a later call
        // can use it.
        curJoinConfig = joinConfig
        val actionPlugins = joinConfig.actionPlugins
        if (actionPlugins != null) {
            // getManager creates the navigation bar manager if needed; map keys are ignored and
            // every plugin value is added in the map's iteration order.
            val barManager = getManager(AMUINavigationBarManager::class.java)
            for ((_, plugin) in actionPlugins) {
                barManager?.addMoreActionPlugin(plugin)
            }
        }
        // The permission manager is created if absent and initialized before the detail activity
        // starts.
        getManager(AMUIClientPermissionManager::class.java)?.initManager()
        AMUIMeetingDetailActivity.launchMeeting(context, joinConfig)
    }

    private fun isMeetingOnGoing(manager: AMSDKMeetingManager?): Boolean {
        // Only JOINED and REJOINING count as ongoing; a null manager or a null status gives false.
        val status = manager?.status ?: return false
        return status == AMSDKMeetingStatus.STATUS_JOINED || status == AMSDKMeetingStatus.STATUS_REJOINING
    }

    internal fun isSameUserEnterSameMeeting(
        lastConfig: AMUIMeetingJoinConfig?,
        newConfig: AMUIMeetingJoinConfig
    ): Boolean {
        // Matches only with a previous config, equal meeting codes (TextUtils.equals treats two
        // nulls as equal), and both detail configs present with equal meetingUUID and memberUUID;
        // for example, equal codes with either detail config null give false.
        if (lastConfig == null) {
            return false
        }
        if (!TextUtils.equals(lastConfig.meetingCode, newConfig.meetingCode)) {
            return false
        }
        val lastDetailConfig: AMUIMeetingDetailConfig? = lastConfig.meetingDetailConfig
        val newDetailConfig: AMUIMeetingDetailConfig? = newConfig.meetingDetailConfig
        return lastDetailConfig != null && newDetailConfig != null
                && TextUtils.equals(lastDetailConfig.meetingUUID, newDetailConfig.meetingUUID)
                && TextUtils.equals(lastDetailConfig.memberUUID, newDetailConfig.memberUUID)
    }

    /** 获取对应类型的管理类，不存在时创建 */
    @Suppress("UNCHECKED_CAST")
    internal fun <T> getManager(manager: Class<T>): T? {
        // Each supported class maps to one cached field: an existing instance is returned,
        // otherwise a new one is created and stored; any other class yields null.
        val result: Any? = when (manager) {
            AMUINavigationBarManager::class.java -> {
                val barManager = navigationBarManager ?: AMUINavigationBarManager()
                navigationBarManager = barManager
                barManager
            }
            AMUIChatMsgManager::class.java -> {
                val msgManager = chatMsgManager ?: AMUIChatMsgManager()
                chatMsgManager = msgManager
                msgManager
            }
            AMUIGlobalInteractionManager::class.java -> {
                val globalManager = interactionManager ?: AMUIGlobalInteractionManager()
                interactionManager = globalManager
                globalManager
            }
            AMUIClientPermissionManager::class.java -> {
                val clientManager = permissionManager ?: AMUIClientPermissionManager()
                permissionManager = clientManager
                clientManager
            }
            AMUIEventManager::class.java -> {
                val eventMsgManager = eventManager ?: AMUIEventManager()
                eventManager = eventMsgManager
                eventMsgManager
            }
            else -> null
        }
        // The cast matches because each branch returns an instance of the class that selected it.
        return result as T?
    }

    internal fun onMeetingJoined() {
        // The navigation bar manager is notified only if it already exists, whereas the
        // interaction manager is created if needed, so it always receives the join.
        navigationBarManager?.onMeetingJoined()
        getManager(AMUIGlobalInteractionManager::class.java)?.onMeetingJoined()
    }

    @JvmStatic
    fun isScreenLand(): Boolean {
        // Before the first setScreenLand the value is null and reads as portrait.
        return isScreenLand.value ?: false
    }

    internal fun getScreenOrientationLiveData(): LiveData<Boolean> {
        return isScreenLand
    }

    @JvmStatic
    internal fun setScreenLand(screenLand: Boolean) {
        // LiveData.setValue must be called on the main thread.
        isScreenLand.value = screenLand
    }

    @JvmStatic
    internal fun updateLand(activity: Activity) {
        // Read before the update so a change can be detected; on the first call the old value is
        // null, so any orientation counts as changed.
        val oldValue = isScreenLand.value
        val land = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        setScreenLand(land)
        // The orientation event is sent only while a detail presenter is set.
        if (oldValue != land && curDetailPresenter != null) {
            onModulePageEvent(
                "Page_MeetingDetail", "OrientationChanged", "orientation",
                if (land) "landscape" else "portrait"
            )
        }
    }

    internal fun launchMeeting(context: Context) {
        val joinConfig = curJoinConfig
        if (joinConfig != null) {
            AMUIMeetingDetailActivity.launchMeeting(context, joinConfig)
        }
    }

    /**
     * The presenter and join config are always cleared; helpers, keep-alive and screen-share
     * services and curManager are released only when no manager exists or it has finished or
     * failed; an exception is printed and skips the remaining steps.
     */
    private fun releaseMeetingData() {
        try {
            val manager = curManager
            curDetailPresenter = null
            curJoinConfig = null
            if (manager == null || manager.status == AMSDKMeetingStatus.STATUS_FINISHED
                || manager.status == AMSDKMeetingStatus.STATUS_ERROR
            ) {
                navigationBarManager?.release()
                chatMsgManager?.release()
                interactionManager?.release()
                permissionManager?.release()
                eventManager?.release()
                // Services are stopped only when an application context is available.
                val appContext = AliMeetingUIManager.appContext
                if (appContext != null) {
                    AMUIMeetingAliveService.stopService(appContext)
                    AMUIScreenShareService.stopService(appContext)
                }
                curManager = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onMeetingExisted() {
        // Unlike releaseMeetingData alone, every helper reference is dropped here even if release
        // was skipped because the meeting was still live, so the next getManager creates new
        // instances.
        releaseMeetingData()
        navigationBarManager = null
        chatMsgManager = null
        interactionManager = null
        permissionManager = null
        eventManager = null
    }

    fun onUserEndMeeting(view: View?, finishMeeting: Boolean) {
        // The end event and interaction callback run before release, while helpers still exist;
        // the interaction callback runs only when a view is given.
        AMUIEventManager.instance()?.postEndMeeting(finishMeeting)
        if (view != null) {
            AMUIGlobalInteractionManager.instance()?.onUserEndMeeting(view, finishMeeting)
        }
        releaseMeetingData()
        navigationBarManager = null
        chatMsgManager = null
        interactionManager = null
        permissionManager = null
        eventManager = null
    }

    internal fun isUISDKActivity(activity: Activity): Boolean {
        // Only these three activity classes count as UI SDK screens.
        return activity is AMUIMeetingDetailActivity || activity is AMUIMeetingMemberListActivity
                || activity is AMUIMeetingChatActivity
    }

}
