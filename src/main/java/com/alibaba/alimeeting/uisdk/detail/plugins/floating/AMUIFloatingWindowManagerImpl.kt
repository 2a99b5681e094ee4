/*
 * Keeps one system overlay window that floats either the meeting's video view or a screen-share
 * view above other apps. Both show paths check overlay permission and pick a layout and config.
 * They then call realShowFloatingWindow, which registers a configuration receiver, builds overlay
 * LayoutParams, creates a drag helper for position and clicks, and adds the view to the
 * WindowManager; hideFloating undoes each of these steps. floatingLayout, windowManager,
 * curDragHelper and the two showing flags are shared across calls. An app-state listener
 * registered in init hides or restores the view as activities stop and start.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.floating

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.alibaba.alimeeting.uisdk.api.AMUIEdgeInsets
import com.alibaba.alimeeting.uisdk.api.AMUIFloatingShowConfig
import com.alibaba.alimeeting.uisdk.api.AMUIFloatingType
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.api.IAMUIFloatingLayout
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIConfirmDialogFragment
import com.alibaba.alimeeting.uisdk.detail.AMUIMeetingDetailPresenter
import com.alibaba.alimeeting.uisdk.detail.AMUIMeetingDetailActivity
import com.alibaba.alimeeting.uisdk.detail.renders.filterGridShow
import com.alibaba.alimeeting.uisdk.utils.AMUIAppStateManager
import com.alibaba.alimeeting.uisdk.utils.scheduleMain
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.render.AMSDKEglBase
import kotlin.properties.Delegates

internal class AMUIFloatingWindowManagerImpl {
    /**
     * One receiver instance is registered on every show and unregistered on hide.
     */
    private val configChangeReceiver: AMUIConfigChangeBroadcastReceiver = AMUIConfigChangeBroadcastReceiver()
    internal var floatingLayout: IAMUIFloatingLayout? = null
    internal var windowManager: WindowManager? = null
    internal var curDragHelper: AMUIFloatingDragHelper? = null
    /**
     * Set only by showScreenShareFloating and cleared by hideFloating; together with
     * isWindowShowing it makes up isShowing.
     */
    var isScreenShareFloatingShowing = false
        private set
    private var isWindowShowing = false
    /**
     * Set when the user confirms the permission dialog, so a later caller can tell that a
     * permission request is pending.
     */
    internal var isRequiringFlowingWindow = false
    /**
     * Acts only on a real change. The drag helper gets portrait-ness from
     * AMUISessionManager.isScreenLand(), not from newValue.
     */
    internal var isScreenLandSpace: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            curDragHelper?.updateScreenOrientation(!AMUISessionManager.isScreenLand())
        }
    }

    /**
     * Returns true once after the dialog was confirmed, then false until the dialog is confirmed
     * again.
     */
    internal fun clearFloatingRequest(): Boolean {
        val handled = isRequiringFlowingWindow
        isRequiringFlowingWindow = false
        return handled
    }

    /**
     * Null whenever neither flag is set, even if a layout still holds a client.
     */
    val floatingClient: AMSDKMeetingClient?
        get() = if (!isShowing) null else floatingLayout?.showingClient()

    val isShowing: Boolean
        get() = isWindowShowing || isScreenShareFloatingShowing

    private val appLifecycleObserver: AMUIAppStateManager.AMUIAbsAppStateListener by lazy {
        object : AMUIAppStateManager.AMUIAbsAppStateListener() {
            override fun onActivityStop(activity: Activity, fromFrontToBack: Boolean) {
                // Comparing with false means a null layout does nothing. The view is hidden only
                // when the app moves to the background and the layout does not allow floating
                // outside the app.
                if (floatingLayout?.enableFloatingOutSide() == false && fromFrontToBack) {
                    floatingLayout?.contentView()?.visibility = View.GONE
                }
            }

            override fun onActivityStart(activity: Activity, fromBackToFront: Boolean) {
                // Starting the meeting detail activity always hides the view. Other activities
                // restore it only when the app comes back from the background and outside floating
                // is disabled.
                if (activity is AMUIMeetingDetailActivity) {
                    floatingLayout?.contentView()?.visibility = View.GONE
                } else {
                    if (floatingLayout?.enableFloatingOutSide() == false && fromBackToFront) {
                        floatingLayout?.contentView()?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    init {
        AMUIAppStateManager.instance.registerMonitor(appLifecycleObserver)
    }

    /**
     * Does nothing without a current detail presenter. Otherwise isWindowShowing is set before the
     * attempt, and the activity is finished even if showing throws, because the exception is only
     * printed.
     */
    private fun tryShowKeepMeetingAliveFloatingWindow(activity: FragmentActivity, mainSpeaker: AMSDKMeetingClient?, eglBase: AMSDKEglBase) {
        AMUISessionManager.curDetailPresenter?.also { curDetailPresenter ->
            if (!hasFloatingWindowPermission(activity)) {
                return
            }
            isWindowShowing = true
            try {
                realShowKeepMeetingAliveFloatingWindow(mainSpeaker, curDetailPresenter)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            activity.finish()
        }
    }

    private fun realShowKeepMeetingAliveFloatingWindow(mainSpeaker: AMSDKMeetingClient?, curPresenter: AMUIMeetingDetailPresenter) {
        onModulePageEvent("Page_MeetingDetail", "StartFloatingWindow")
        // A null or non-video layout, such as a screen-share view, is torn down first.
        // hideFloating clears isWindowShowing, so it is set again here.
        if (floatingLayout !is AMUIVideoFloatingLayout) {
            hideFloating()
            isWindowShowing = true
        }
        val appCtx = AliMeetingUIManager.appContext ?: return
        // An existing video layout is reused rather than rebuilt.
        val floatingLayout = this@AMUIFloatingWindowManagerImpl.floatingLayout ?: createFloatingView(appCtx)
        val insets = getFloatingEdgeInsets(AMUIFloatingType.Video, appCtx)
        val config = getFloatingShowConfig(appCtx, insets, AMUIFloatingType.Video)
        // Tapping the window reopens the meeting, logs the stop and removes the window.
        realShowFloatingWindow(appCtx, floatingLayout, insets, config, View.OnClickListener { v ->
            AMUISessionManager.launchMeeting(v.context)
            onModulePageEvent("Page_MeetingDetail", "StopFloatingWindow")
            hideFloating()
        })
        // The client is picked after the window is added. Through the cast, only
        // AMUIVideoFloatingLayout gets a client; other layouts from the UI controller get none.
        val showClient = checkFloatingClient(mainSpeaker)
        if (showClient != null) {
            (floatingLayout as? AMUIVideoFloatingLayout)?.showClient(showClient, curPresenter.getEglBase())
        }
    }

    private fun createFloatingView(appCtx: Context): IAMUIFloatingLayout {
        // A layout supplied by the host's UI controller wins; the built-in video layout is the
        // fallback.
        AliMeetingUIManager.uiController?.createFloatingView(appCtx)?.also {
            return it
        }
        return AMUIVideoFloatingLayout(appCtx)
    }

    private fun registerConfigChangedReceiver(context: Context?) {
        try {
            // Any exception from registering is swallowed, and a null context registers nothing.
            context?.registerReceiver(configChangeReceiver, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
        } catch (e: Exception) {
            // no-op
        }

    }

    private fun unRegisterConfigChangedReceiver(context: Context?) {
        try {
            // Unregistering a receiver that is not registered throws on Android; swallowing it
            // lets hideFloating run repeatedly.
            context?.unregisterReceiver(configChangeReceiver)
        } catch (e: Exception) {
            // no-op
        }

    }

    /**
     * Each step is null-guarded, so calling this with nothing shown is harmless. The view is
     * removed from the window before its layout is released and the reference dropped.
     */
    fun hideFloating() {
        unRegisterConfigChangedReceiver(AliMeetingUIManager.appContext)
        curDragHelper?.release()
        curDragHelper = null
        floatingLayout?.contentView()?.also { v ->
            try {
                windowManager?.removeView(v)
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
        isScreenShareFloatingShowing = false
        isWindowShowing = false
        floatingLayout?.release()
        floatingLayout = null
    }

    fun showMeetingAliveFloating(activity: FragmentActivity, mainSpeaker: AMSDKMeetingClient?, eglBase: AMSDKEglBase) {
        // Without permission a confirm dialog is shown instead. Cancel does nothing. Confirm marks
        // the request pending, closes the dialog and, 100 ms later, checks again or asks for
        // permission.
        if (!hasFloatingWindowPermission(activity)) {
            val dialog = AMUIConfirmDialogFragment()
            dialog.setMessage(activity.getString(R.string.cloud_meeting_floating_window_permission_alert))
                .setLeftBtnText(activity.getString(R.string.cloud_meeting_common_cancel))
                .setRightBtnText(activity.getString(R.string.cloud_meeting_common_confirm))
                .setRightClickListener(View.OnClickListener {
                    isRequiringFlowingWindow = true
                    dialog.dismissAllowingStateLoss()
                    scheduleMain({ tryFloatingOrRequestPermission(activity, mainSpeaker, eglBase) }, 100)
                })
                .safeShow(activity, "floating_alert")
            return
        }
        tryShowKeepMeetingAliveFloatingWindow(activity, mainSpeaker, eglBase)
    }

    fun showScreenShareFloating(context: Context, floatingView: IAMUIFloatingLayout): Boolean {
        if (!hasFloatingWindowPermission(context)) return false
        // Layouts are compared by class name. Passing a new instance of the same class keeps the
        // old instance on screen and still reports success.
        if (floatingLayout != null && floatingLayout?.javaClass?.canonicalName == floatingView.javaClass.canonicalName) return true
        // A layout of another kind, such as the video window, is removed before the screen-share
        // view replaces it.
        if (floatingLayout != null) hideFloating()
        val appCtx = AliMeetingUIManager.appContext ?: context.applicationContext
        val insets = getFloatingEdgeInsets(AMUIFloatingType.ScreenShare, appCtx)
        val config = getFloatingShowConfig(appCtx, insets, AMUIFloatingType.ScreenShare)
        isScreenShareFloatingShowing = true
        // Tapping stops screen sharing, reopens the meeting and removes the window.
        realShowFloatingWindow(appCtx, floatingView, insets, config, View.OnClickListener { v ->
            onModulePageEvent("Page_MeetingDetail", "StopScreenShare")
            AMUISessionManager.curDetailPresenter?.stopShareScreen()
            AMUISessionManager.launchMeeting(v.context)
            hideFloating()
        })
        return true
    }

    private fun realShowFloatingWindow(appCtx: Context, floatingLayout: IAMUIFloatingLayout, insets: AMUIEdgeInsets,
        showConfig: AMUIFloatingShowConfig, itemClickListener: View.OnClickListener) {
        // Seeds the orientation from the app context; later changes come through the configuration
        // receiver.
        isScreenLandSpace = appCtx.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        registerConfigChangedReceiver(appCtx)
        windowManager = appCtx.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        this@AMUIFloatingWindowManagerImpl.floatingLayout = floatingLayout
        // Android 8.0 (API 26) and later require TYPE_APPLICATION_OVERLAY for app overlays; older
        // versions use TYPE_PHONE.
        val winType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        val params = WindowManager.LayoutParams(showConfig.with, showConfig.height, winType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT)
        // With START|TOP gravity, x and y are offsets from the top-left corner of the screen.
        params.gravity = Gravity.START or Gravity.TOP
        // Replaces the constructor's flags, dropping NOT_TOUCHABLE. The window takes touches
        // inside its bounds, lets touches outside pass to windows below, and never takes key
        // focus.
        params.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        floatingLayout.startShow(showConfig)
        // Any earlier helper is released before a new one takes over the same layout.
        curDragHelper?.release()
        curDragHelper = AMUIFloatingDragHelper(floatingLayout, insets, showConfig, itemClickListener)
        // The helper turns the configured start point and screen size into the window's x and y.
        // The !! cannot fail because the helper was assigned just above.
        val suggest = curDragHelper?.checkViewPosition(appCtx, insets, showConfig, showConfig.startX, showConfig.startY, AMUISessionManager.screenWidth,
            AMUISessionManager.screenHeight, true)!!
        params.x = suggest.x
        params.y = suggest.y
        // The drag helper gets the same params object that is passed to addView.
        curDragHelper?.layoutParams = params
        val v = floatingLayout.contentView()
        // Added last, once params are complete. Exceptions are not caught here: the video path's
        // caller catches them, the screen-share path does not.
        windowManager?.addView(v, params)
    }

    /**
     * Runs after the dialog is confirmed. With permission still missing it requests it; otherwise
     * showMeetingAliveFloating checks again and shows.
     */
    internal fun tryFloatingOrRequestPermission(activity: FragmentActivity, mainSpeaker: AMSDKMeetingClient?, eglBase: AMSDKEglBase) {
        if (!hasFloatingWindowPermission(activity)) {
            requestFloatingWindowPermission(activity)
            return
        }
        showMeetingAliveFloating(activity, mainSpeaker, eglBase)
    }

    /**
     * Cases are checked in order, so a solo meeting uses the publisher even in MCU mode. With two
     * members, the first grid-shown non-publisher is used. With more, a non-null suggest wins;
     * otherwise the main speaker, then the first non-publisher. For example, three members, a null
     * suggest and no main speaker give the first non-publisher.
     */
    internal fun checkFloatingClient(suggest: AMSDKMeetingClient?): AMSDKMeetingClient? {
        val curDetailPresenter = AMUISessionManager.curDetailPresenter ?: return suggest
        when {
            curDetailPresenter.getOnlineMemberCount() == 1 -> {
                return curDetailPresenter.getPublisherClient() ?: suggest
            }
            curDetailPresenter.isMcu() -> {
                return curDetailPresenter.meetingManager?.onlineClients?.firstOrNull {
                    it.clientType == AMSDKClientType.TYPE_MCU
                } ?: suggest
            }
            curDetailPresenter.getOnlineMemberCount() == 2 -> {
                return curDetailPresenter.meetingManager?.onlineClients?.filterGridShow(false)
                    ?.firstOrNull { !it.isPublisher } ?: suggest
            }
            else -> {
                // more than two members
                val mcu = curDetailPresenter.isMcu()
                return suggest ?: curDetailPresenter.meetingManager?.onlineClients?.filterGridShow(mcu)
                    ?.firstOrNull { it.isMainSpeaker }
                    ?: curDetailPresenter.meetingManager?.onlineClients?.filterGridShow(mcu)
                        ?.firstOrNull { !it.isPublisher }
            }
        }
    }

    private class AMUIConfigChangeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Orientation is read from the app context's current configuration, not from the
            // intent.
            val appCtx = AliMeetingUIManager.appContext
            appCtx?.resources?.configuration?.let {
                AMUIFloatingWindowManager.updateScreenLandSpace(it.orientation == Configuration.ORIENTATION_LANDSCAPE)
            }
        }
    }
}
