/*
 * A meeting toolbar view with a floating-window button, a camera-switch button, an audio-output
 * button, and a meeting-info area showing the meeting code and elapsed time. The host pushes state
 * in through public update methods. It also subscribes at construction to the event manager's
 * local-video and meeting-lock LiveData so those refresh without a call. Info text and button
 * states are read from the current session in AMUISessionManager rather than stored here. Clicks
 * go through the single onClick, which looks up the current presenter, activity and config, and
 * drops the action with a warning log when a required one is missing.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.detail.AMUIAudioDeviceType
import com.alibaba.alimeeting.uisdk.detail.handleShowMeetingDetailAction
import com.alibaba.alimeeting.uisdk.detail.plugins.floating.AMUIFloatingWindowManager
import com.alibaba.alimeeting.uisdk.detail.plugins.screenshare.AMUIScreenShareActionPlugin
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.detail.utils.getDisplayName
import com.alibaba.alimeeting.uisdk.detail.utils.slideMultiTopOut
import com.alibaba.alimeeting.uisdk.detail.utils.slideTopIn
import com.alibaba.alimeeting.uisdk.event.AMUIEventManager
import com.alibaba.alimeeting.uisdk.utils.showMeetingToast
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * 会中工具栏视图，包括具有的功能：
 * 1. 悬浮窗入口、摄像头切换、音频输出切换
 * 2. 会议信息、会议时长
 *
 */

internal class AMUIMeetingToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    companion object {
        private const val TAG = "AMUIMeetingToolBar"
    }

    /**
     * Starts false but the second init sets it to true. It is changed later only through
     * updateCameraPermission. It chooses between the video and voice info text, and whether the
     * camera button can be re-enabled after screen sharing stops.
     */
    private var hasCameraPermission = false

    /**
     * These lazy lookups rely on the init below having already inflated the layout into this view,
     * so the first access happens after construction.
     */
    private val btnStartFloating by lazy { findViewById<View>(R.id.btnStartFloating) }
    private val icCameraSwitch by lazy { findViewById<ImageView>(R.id.icCameraSwitch) }
    private val icAudioOutputStatus by lazy { findViewById<ImageView>(R.id.icAudioOutputStatus) }
    private val layoutMeetingDetail by lazy { findViewById<View>(R.id.layoutMeetingDetail) }
    private val txtMeetingInfo by lazy { findViewById<TextView>(R.id.txtMeetingInfo) }
    private val txtMeetingDuration by lazy { findViewById<TextView>(R.id.txtMeetingDuration) }

    init {
        // Attaches the layout to this RelativeLayout itself, which is why the views can be found
        // with plain findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_cloud_meeting_toolbar, this, true)
        hasCameraPermission = true
    }

    /**
     * The getter builds the observer once and caches it, so every read returns the same instance.
     */
    private var localVideoStatusMonitor: Observer<Boolean>? = null
        get() {
            // Declaration order matters: this null initializer runs before the init that registers
            // the observer. If the init came first, this line would wipe the cached instance and
            // later reads would return a different observer than the one registered.
            return field ?: Observer<Boolean> {
                updateLocalVideoStatus()
            }.also {
                field = it
            }
        }

    /**
     * Cached the same way as localVideoStatusMonitor; each lock-status change rebuilds the info
     * text.
     */
    private var meetingLockStatusMonitor: Observer<Boolean>? = null
        get() {
            return field ?: Observer<Boolean> {
                updateMeetingInfo()
            }.also {
                field = it
            }
        }

    init {
        // observeForever keeps the observers active regardless of any lifecycle owner. If
        // instance() returns null, nothing is registered.
        AMUIEventManager.instance()?.localVideoStatus?.observeForever(localVideoStatusMonitor!!)
        AMUIEventManager.instance()?.meetingLockStatus?.observeForever(meetingLockStatusMonitor!!)
    }

    private var fullScreenMode = false

    /**
     * In full-screen mode only the floating button is hidden; the other three views keep whatever
     * visibility they had. Leaving full screen makes all four visible. The info text is refreshed
     * either way.
     */
    fun updateFullScreenStatus(fullScreen: Boolean, client: AMSDKMeetingClient?) {
        fullScreenMode = fullScreen
        if (fullScreen) {
            btnStartFloating.visibility = View.GONE
        } else {
            btnStartFloating.visibility = View.VISIBLE
            icCameraSwitch.visibility = View.VISIBLE
            icAudioOutputStatus.visibility = View.VISIBLE
            layoutMeetingDetail.visibility = View.VISIBLE
        }
        updateMeetingInfo(client.getDisplayName())
    }

    fun setUpActions() {
        btnStartFloating.setOnClickListener(this)
        layoutMeetingDetail.setOnClickListener(this)
        icCameraSwitch.setOnClickListener(this)
        icAudioOutputStatus.setOnClickListener(this)
        layoutMeetingDetail.setOnClickListener(this)
    }

    /**
     * In full-screen mode the four children slide out upward while the toolbar stays visible.
     * Otherwise the whole toolbar is set to GONE at once, with no animation.
     */
    fun hide() {
        if (fullScreenMode) {
            slideMultiTopOut(btnStartFloating, icCameraSwitch, icAudioOutputStatus, layoutMeetingDetail)
        } else {
            visibility = View.GONE
        }
    }

    /**
     * The floating button appears only when not in full-screen mode and the caller allows
     * floating; the other three views are always made visible before the slide-in.
     */
    fun show(enableFloating: Boolean) {
        if (!fullScreenMode && enableFloating) {
            btnStartFloating.visibility = View.VISIBLE
        } else {
            btnStartFloating.visibility = View.GONE
        }
        layoutMeetingDetail.visibility = View.VISIBLE
        icCameraSwitch.visibility = View.VISIBLE
        icAudioOutputStatus.visibility = View.VISIBLE
        slideTopIn()
    }


    fun updateMeetingLockStatus() {
        updateMeetingInfo()
    }

    fun updateLocalVideoStatus() {
        // Does nothing when there is no publisher client. A null join config or a null enableVideo
        // counts as video enabled, so the button then follows client.isVideoOn.
        AMUISessionManager.curManager?.publisherClient?.let { client ->
            val isEnableVideo = AMUISessionManager.curJoinConfig?.enableVideo != false
            if (isEnableVideo) {
                icCameraSwitch.isEnabled = client.isVideoOn
            } else {
                icCameraSwitch.isEnabled = false
            }
        }
    }

    /**
     * Sharing always disables the camera button. On stop, the button goes back to mirroring the
     * video state only if camera permission is held; any other status leaves it unchanged.
     */
    fun updateScreenShareStatus(status: AMSDKShareScreenStatus) {
        when (status) {
            AMSDKShareScreenStatus.STOPPED -> {
                if (hasCameraPermission) {
                    updateLocalVideoStatus()
                } else {
                    icCameraSwitch.isEnabled = false
                }
            }

            AMSDKShareScreenStatus.STARTED -> {
                icCameraSwitch.isEnabled = false
            }
        }
    }

    /**
     * Replaces only the end-side drawable of the info text; the other three sides are cleared.
     */
    fun updateMeetingInfoDrawable(res: Int) {
        txtMeetingInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, res, 0)
    }

    fun resetMeetingInfoDrawable() {
        txtMeetingInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cloud_meeting_detail_subject_flag, 0)
    }

    /**
     * Only the info text is refreshed here; the camera button is not re-evaluated.
     */
    fun updateCameraPermission(hasPermission: Boolean) {
        hasCameraPermission = hasPermission
        updateMeetingInfo()
    }

    /**
     * The value is treated as whole seconds. For example, 3725 gives hour 1, minute 125 / 60 = 2
     * and second 5, shown as 01:02:05. Each part is zero-padded to two digits, and hours of 100 or
     * more print in full without wrapping.
     */
    fun updateMeetingTime(timeInMills: Long) {
        val hour = timeInMills / (60 * 60)
        val minute = timeInMills % (60 * 60) / 60
        val second = timeInMills % 60
        val timeString = StringBuilder()
        if (hour < 10) {
            timeString.append("0")
            timeString.append(hour)
        } else {
            timeString.append(hour)
        }
        timeString.append(":")
        if (minute < 10) {
            timeString.append("0")
            timeString.append(minute)
        } else {
            timeString.append(minute)
        }
        timeString.append(":")
        if (second < 10) {
            timeString.append("0")
            timeString.append(second)
        } else {
            timeString.append(second)
        }
        txtMeetingDuration.text = timeString
    }

    /**
     * Returns early with the text untouched when there is no join config. When the meeting is
     * locked, the meeting code is replaced by the locked title. The voice variant is used when
     * video is disabled in the config or camera permission is missing.
     */
    private fun updateMeetingInfo(suggestTitle: String? = null) {
        val joinConfig = AMUISessionManager.curJoinConfig
        if (joinConfig == null) return
        val meetingManager = AMUISessionManager.curManager
        val meetingCode = if (meetingManager?.isMeetingLocked == true) {
            context.getString(R.string.cloud_meeting_title_meeting_locked)
        } else {
            joinConfig.meetingCode
        }
        if (joinConfig.enableVideo && hasCameraPermission) {
            txtMeetingInfo?.text = context.getString(R.string.cloud_meeting_in_meeting, meetingCode)
        } else {
            txtMeetingInfo?.text = context.getString(R.string.cloud_meeting_in_meeting_voice, meetingCode)
        }
    }

    fun onAudioOutputChanged(
        audioDeviceType: AMUIAudioDeviceType,
        firstTime: Boolean,
        meetingJoined: Boolean
    ) {
        // Each device type sets the icon and picks a toast string. Earpiece and wired headset
        // share the mute icon.
        val toastResId = when (audioDeviceType) {
            AMUIAudioDeviceType.EARPIECE -> {
                icAudioOutputStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_cloud_meeting_speaker_status_mute))
                R.string.cloud_meeting_switch_to_headphones
            }

            AMUIAudioDeviceType.WIRED_HEADSET -> {
                icAudioOutputStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_cloud_meeting_speaker_status_mute))
                R.string.cloud_meeting_switch_to_receiver
            }

            AMUIAudioDeviceType.BLUETOOTH -> {
                icAudioOutputStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_cloud_meeting_speaker_status_bluetooth))
                R.string.cloud_meeting_switch_to_bluetooth

            }

            AMUIAudioDeviceType.SPEAKER_PHONE -> {
                icAudioOutputStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_cloud_meeting_speaker_status_on))
                R.string.cloud_meeting_switch_to_speaker
            }
        }
        // The toast is skipped for the first routing report and before the meeting is joined, so
        // only later device changes are announced.
        if (toastResId != -1 && !firstTime && meetingJoined) {
            context.showMeetingToast(toastResId)
        }
    }

    override fun onClick(v: View?) {
        // The view that was clicked is matched by id, and only these four ids are handled.
        val view = v ?: return
        if (view.id == R.id.btnStartFloating) {
            val curPresenter = AMUISessionManager.curDetailPresenter
            val curScreenClient = curPresenter?.getMainSpeaker()
            val curParentActivity = AMUISessionManager.getTopFragmentActivity(context)
            // The main speaker client may be null and is passed on as is; only the presenter and
            // activity are required.
            if (curPresenter == null || curParentActivity == null) {
                AMUISDKLogger.w(TAG) {
                    "drop start floating action as one of presenter(${curPresenter == null})," +
                            "  or parentActivity(${curParentActivity == null}) is null"
                }
                return
            }
            val isSharing = curPresenter.isSharingScreen()
            onModulePageEvent(
                "Page_MeetingDetail",
                "TapFloatingWindow",
                mapOf("screenSharing" to isSharing.toString())
            )
            // If the screen-share plugin is missing or not of this type,
            // askingForScreenSharePermission becomes false and the floating window opens directly.
            val screenSharePlugin = AMUINavigationBarManager.instance()?.getPlugin("plugin_screen_share") as? AMUIScreenShareActionPlugin
            // 判断是否需要打开权限询问弹框
            val askingForScreenSharePermission = screenSharePlugin?.checkShowScreenShareFloating(curParentActivity, isSharing) ?: false
            // When the plugin shows a permission prompt instead, the floating window is not opened
            // from here.
            if (!askingForScreenSharePermission) {
                AMUIFloatingWindowManager.showMeetingAliveFloating(curParentActivity, curScreenClient, curPresenter.getEglBase())
            }
        } else if (view.id == R.id.layoutMeetingDetail) {
            // 会议锁定且用户没有主持人权限时不弹出会议信息
            val meetingManager = AMUISessionManager.curManager
            // The click is ignored silently, with no log, only when all three hold: the meeting is
            // locked, host mode is enabled, and this user lacks host permission.
            if (meetingManager != null && meetingManager.isMeetingLocked
                && AMUIConfigCenter.isHostEnabled() && !AMUIConfigCenter.hasHostPermission()) {
                return
            }
            val curParentActivity = AMUISessionManager.getTopFragmentActivity(context)
            val curMeetingInfo = AMUISessionManager.curJoinConfig
            if (curParentActivity == null || curMeetingInfo == null) {
                AMUISDKLogger.w(TAG) {
                    "drop show meeting brief action as one of parentActivity(${curParentActivity == null}) or joinConfig(${curMeetingInfo == null}) is null"
                }
                return
            }
            handleShowMeetingDetailAction(view, curParentActivity, curMeetingInfo.meetingDetail)
        } else if (view.id == R.id.icCameraSwitch) {
            // With no presenter the switch is skipped, but the SwitchCamera event is still
            // reported.
            AMUISessionManager.curDetailPresenter?.switchCamera(context)
            onModulePageEvent(
                "Page_MeetingDetail",
                "SwitchCamera"
            )
        } else if (view.id == R.id.icAudioOutputStatus) {
            val curPresenter = AMUISessionManager.curDetailPresenter
            if (curPresenter == null) {
                AMUISDKLogger.w(TAG) {
                    "drop switch speaker action as presenter is null"
                }
                return
            }
            // Toggles from the current state. The event name reflects the state before the toggle,
            // so turning the speaker off reports LocalSpeakerClose.
            val isSpeakerOn = curPresenter.isSpeakerOn(context)
            curPresenter.enableSpeaker(context, !isSpeakerOn)
            onModulePageEvent(
                "Page_MeetingDetail",
                if (isSpeakerOn) "LocalSpeakerClose" else "LocalSpeakerOpen"
            )
        }
    }
}
