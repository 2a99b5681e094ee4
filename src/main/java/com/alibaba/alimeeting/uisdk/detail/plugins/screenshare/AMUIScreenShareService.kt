/*
 * Runs as a foreground service that starts screen sharing. A START command checks for a presenter
 * and a top activity, can check the host's permission, and then launches the system capture prompt
 * through a callback proxy. The capture result goes to checkPermissionAndStartShare. If overlay
 * permission is missing on the first try, it sends the user to settings and waits for their return
 * through an app-state listener. Otherwise it starts sharing at once. The same listener shows the
 * floating window when the app moves to the background during a share, and a STOP command or
 * onDestroy removes the notification.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.screenshare

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.proxy.CallBackProxy
import com.alibaba.alimeeting.uisdk.core.proxy.CallBackProxyFactory
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIAlertDialogFragment
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIConfirmDialogFragment
import com.alibaba.alimeeting.uisdk.detail.AMUIMeetingDetailPresenter
import com.alibaba.alimeeting.uisdk.detail.plugins.floating.AMUIFloatingWindowManager
import com.alibaba.alimeeting.uisdk.detail.plugins.floating.hasFloatingWindowPermission
import com.alibaba.alimeeting.uisdk.detail.plugins.floating.requestFloatingWindowPermission
import com.alibaba.alimeeting.uisdk.detail.plugins.screenshare.AMUIScreenShareActionPlugin.Companion.REQUEST_CODE_SCREEN_SHARE
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.keepalive.AMUIMeetingNotificationUtils
import com.alibaba.alimeeting.uisdk.utils.AMUIAppStateManager
import com.alibaba.alimeeting.uisdk.utils.AMUIAppStateManager.AMUIAbsAppStateListener
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.host.AMSDKPermissionCheckCallBack

class AMUIScreenShareService : Service() {

    companion object {
        private const val TAG = "AMUIScreenShareService"

        private const val START_ACTION = "${TAG}.ACTION.START"
        private const val STOP_ACTION = "${TAG}.ACTION.STOP"

        /**
         * On O and later, a service started this way must call startForeground soon after;
         * onCreate's showNotify takes care of that.
         */
        fun startService(context: Context) {
            val intent = Intent(context, AMUIScreenShareService::class.java).apply { action = START_ACTION }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Stop travels as a command through startService, so the instance handles STOP_ACTION in
         * onStartCommand.
         */
        fun stopService(context: Context) {
            val intent = Intent(context, AMUIScreenShareService::class.java).apply { action = STOP_ACTION }
            context.startService(intent)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Going foreground at creation meets the foreground requirement before any command is
        // handled.
        showNotify()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // A null intent or any other action falls through to the start path.
            if(STOP_ACTION == intent?.action) {
                // Passing true also removes the sharing notification.
                stopForeground(true)
                stopSelf()
                return super.onStartCommand(intent, flags, startId)
            }
            // Any exception in the start flow is logged and swallowed, and the service keeps
            // running.
            startScreenShare()
            // 切换service到前台运行
            showNotify()
        } catch (e: Exception) {
            AMUISDKLogger.w(TAG) { "start screen share service failed, ${e.message}" }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startScreenShare() {
        // Silently returns when there is no presenter or top activity, or when sharing is already
        // on; the service stays in the foreground.
        val detailPresenter = AMUISessionManager.curDetailPresenter ?: return
        val activity = AMUISessionManager.getTopFragmentActivity(null) ?: return
        if (detailPresenter.isSharingScreen()) return
        triggerStartScreenShareAction(activity)
    }

    private fun triggerStartScreenShareAction(activity: FragmentActivity) {
        // When the config center allows direct sharing, the host and permission checks are
        // skipped.
        if (AMUIConfigCenter.checkCouldShareScreenDirectly()) {
            // 直接启动录屏
            triggerScreenShare(activity)
            return
        }
        // check permission & apply permission
        val hostManager = AMUISessionManager.curManager?.hostManager
        // && binds tighter than ||, so the alert shows when there is no host manager, or when host
        // mode is on and the host has not joined.
        if (hostManager == null || AMUIConfigCenter.isHostEnabled()
            && !AMUIConfigCenter.hasHostJoined()) {
            AMUIAlertDialogFragment()
                .setInfo(activity.getString(R.string.cloud_meeting_error_tips_start_screen_share_host_not_joined))
                .setButtonText(activity.getString(R.string.cloud_meeting_common_confirm))
                .safeShow(activity, "unmute_alert")
            return
        }
        // Capture starts only if the host reports the permission as granted; a denial shows a
        // dialog, and a failed check only logs.
        hostManager.checkClientPermission(AMSDKPermission.ShareScreen, object : AMSDKPermissionCheckCallBack {
            override fun onSuccess(permission: AMSDKPermission, granted: Boolean) {
                if (granted) {
                    triggerScreenShare(activity)
                } else {
                    // apply for permission
                    AMUIConfirmDialogFragment()
                            .setTitle(activity.getString(R.string.cloud_meeting_permission_alert_no_screen_share_title))
                            .setMessage(activity.getString(R.string.cloud_meeting_permission_alert_no_screen_share_summary))
                            .setRightBtnText(activity.getString(R.string.cloud_meeting_permission_alert_apply_for))
                            .setLeftBtnText(activity.getString(R.string.cloud_meeting_permission_alert_ignore))
                            .setRightClickListener(View.OnClickListener { })
                            .safeShow(activity, "unmute_confirm")
                }

            }

            // No UI here; the user gets no feedback from this path.
            override fun onFailed(permission: AMSDKPermission, code: String, errMsg: String?) {
                AMUISDKLogger.w(TAG) { "checkClient Screen share Permission failed, $code $errMsg" }
            }
        })
    }

    private fun triggerScreenShare(context: FragmentActivity) {
        // The safe cast gives null when the service is unavailable, and then nothing happens.
        val mediaProjectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager
        mediaProjectionManager?.run {
            val screenCaptureIntent = createScreenCaptureIntent()
            startProxyCallBack(context, screenCaptureIntent)
        }
    }

    /**
     * Only the first listener created is kept; later calls reuse it, so the intent and flag passed
     * at those calls are not stored in it.
     */
    private var appStatusMonitor: AMUIAbsAppStateListener? = null
    private fun startProxyCallBack(activity: FragmentActivity, screenCaptureIntent: Intent) {
        CallBackProxyFactory.getDefProxy().activityForResult(activity, object : CallBackProxy.ActivityCallBack {
            // Returning true marks the result as handled; results with another request code or
            // with no data are passed on as unhandled.
            override fun onActivityResult(proxy: CallBackProxy?, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                if (requestCode == REQUEST_CODE_SCREEN_SHARE && data != null) {
                    startShare(activity, data)
                    return true
                }
                return false
            }
        }, screenCaptureIntent, REQUEST_CODE_SCREEN_SHARE)
    }

    private fun startShare(fragmentActivity: FragmentActivity, shareIntent: Intent) {
        AMUISessionManager.curDetailPresenter?.run {
            // true lets this first attempt redirect to the overlay-permission settings.
            checkPermissionAndStartShare(fragmentActivity, this, shareIntent, true)
        }
    }

    /**
     * screenShareIntent holds a start that is waiting for the user's return from settings.
     * needHandlePermissionEvent true means nothing is pending.
     */
    private inner class ScreenShareAppStateListener(
            private var screenShareIntent: Intent?,
            private var needHandlePermissionEvent: Boolean) : AMUIAbsAppStateListener() {

        override fun onActivityStart(activity: Activity, fromBackToFront: Boolean) {
            // After the user comes back from settings, the next activity start takes the stored
            // intent once, clears it and retries with enterSystemSetting false. Sharing then
            // starts even if permission was still not granted, with no second trip to settings.
            if (needHandlePermissionEvent) return
            if (screenShareIntent == null) return
            val presenter = AMUISessionManager.curDetailPresenter ?: return
            val shareIntent = screenShareIntent ?: return
            screenShareIntent = null
            needHandlePermissionEvent = true
            AMUISessionManager.getTopFragmentActivity(activity)?.run {
                checkPermissionAndStartShare(this, presenter, shareIntent, false)
            }
        }

        /**
         * Reacts only to foreground-to-background moves; the floating window uses the application
         * context because no activity is in front.
         */
        override fun onActivityStop(activity: Activity, fromFrontToBack: Boolean) {
            if (!fromFrontToBack) {
                return
            }
            val detailPresenter = AMUISessionManager.curDetailPresenter
            if (detailPresenter != null && detailPresenter.isSharingScreen()) {
                AMUIFloatingWindowManager.showScreenShareFloating(applicationContext, AMUIScreenShareActionPlugin.AMUIScreenShareFloatingLayout(applicationContext))
            }
        }
    }


    private fun checkPermissionAndStartShare(activity: FragmentActivity,
                                             presenter: AMUIMeetingDetailPresenter,
                                             screenShareIntent: Intent,
                                             enterSystemSetting: Boolean) {
        // With permission missing on the first try, the listener keeps the intent and sharing
        // waits for onActivityStart. Otherwise sharing starts now, and the listener is kept only
        // to show the floating window in the background.
        if (!hasFloatingWindowPermission(activity) && enterSystemSetting) {
            val monitor = appStatusMonitor ?: ScreenShareAppStateListener(screenShareIntent, false)
            appStatusMonitor = monitor
            AMUIAppStateManager.instance.registerMonitor(monitor)
            requestFloatingWindowPermission(activity)
        } else {
            // Guards against starting a second share when the presenter already reports sharing.
            if (!presenter.isSharingScreen()) {
                presenter.startShareScreen(screenShareIntent)
            }
            val monitor = appStatusMonitor ?: ScreenShareAppStateListener(screenShareIntent, true)
            appStatusMonitor = monitor
            AMUIAppStateManager.instance.registerMonitor(monitor)
        }
    }

    private fun showNotify() {
        val notification = AMUIMeetingNotificationUtils.showScreenSharingNotify(applicationContext)
        // Q and later need the media-projection foreground type for screen capture; both branches
        // use the same ID, so repeat calls update a single notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.startForeground(65538, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            this.startForeground(65538, notification)
        }
    }

    override fun onDestroy() {
        // Unregistering stops the listener from reacting to app-state changes after the service
        // ends.
        stopForeground(true)
        appStatusMonitor?.run {
            AMUIAppStateManager.instance.unregisterMonitor(this)
        }
        super.onDestroy()
    }

    /**
     * Start-only service; binding is not supported.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
