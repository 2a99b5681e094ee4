/*
 * Turns the microphone and camera buttons into calls on the current session's publisher client.
 * Turning audio or video off always goes straight through, but turning either on first checks
 * AMUIMeetingConfigHelper: when host mode is on and the local client lacks host permission, it
 * asks the host through checkClientPermission and acts only after a grant. If the host is absent,
 * an alert is shown instead. Each toggle that goes through ends in triggerAudioAction or
 * triggerVideoAction, which flip the publisher state and log a page event, and only the audio path
 * shows a toast.
 */
package com.alibaba.alimeeting.uisdk.detail.utils

import androidx.fragment.app.FragmentActivity
import android.view.View
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIAlertDialogFragment
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIConfirmDialogFragment
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.utils.showMeetingToast
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.host.AMSDKPermissionCheckCallBack

class AMUIMeetingActionHelper(private val activity: FragmentActivity, private val pageName: String) {
    
    /**
     * The argument is the current microphone state, so true means the tap mutes and false means it
     * asks to unmute.
     */
    fun onAudioAction(isCurAudioEnabled: Boolean) {
        if (isCurAudioEnabled) {
            // 静音
            triggerAudioAction(isCurAudioEnabled)
        } else {
            // 取消静音
            triggerUnMuteAudio()
        }
    }

    /**
     * Same split as onAudioAction: the argument is the current camera state, so true turns video
     * off and false asks to turn it on.
     */
    fun onVideoAction(isCurVideoEnabled: Boolean) {
        if (isCurVideoEnabled) {
            // 关闭视频
            triggerVideoAction(isCurVideoEnabled)
        } else {
            // 开启视频
            triggerUnMuteVideo()
        }
    }

    /**
     * 特权：取消静音
     */
    private fun triggerUnMuteAudio() {
        // A permission request is needed only when host mode is on and the local client has no
        // host permission; in every other case the microphone opens directly.
        val hostEnabled = AMUIMeetingConfigHelper.isHostEnabled()
        if (hostEnabled && !AMUIMeetingConfigHelper.hasHostPermission()) {
            // 需要申请
            val host = AMUISessionManager.curManager?.hostManager
            // Asking requires both a host manager and a joined host; if either is missing, the
            // alert below is shown and the microphone stays off.
            if (host != null && AMUIConfigCenter.hasHostJoined()) {
                // The answer arrives asynchronously through this callback, so the microphone stays
                // muted until onSuccess runs with a grant.
                host.checkClientPermission(AMSDKPermission.UnMuteAudio, object : AMSDKPermissionCheckCallBack {
                    override fun onSuccess(type: AMSDKPermission, grant: Boolean) {
                        // A grant calls triggerAudioAction(false), which passes true to
                        // enableAudio and so unmutes.
                        if (grant) {
                            // 授权了，自动开启
                            triggerAudioAction(false)
                        } else {
                            // This dialog uses the tag "unmute_confirm", the same tag the video
                            // path uses.
                            AMUIConfirmDialogFragment()
                                    .setTitle(activity.getString(R.string.meeting_permission_alert_no_unmute_audio_title))
                                    .setMessage(activity.getString(R.string.meeting_permission_alert_no_unmute_audio_summary))
                                    .setRightBtnText(activity.getString(R.string.meeting_permission_alert_apply_for))
                                    .setLeftBtnText(activity.getString(R.string.meeting_permission_alert_ignore))
                                    .setRightClickListener(View.OnClickListener { })
                                    .safeShow(activity, "unmute_confirm")
                        }
                    }

                    override fun onFailed(type: AMSDKPermission, code: String, errMsg: String?) {

                    }
                })
            } else {
                AMUIAlertDialogFragment()
                        .setInfo(activity.getString(R.string.meeting_error_tips_unmute_audio_host_not_joined))
                        .setButtonText(activity.getString(R.string.meeting_common_confirm))
                        .safeShow(activity, "unmute_alert")
            }
        } else {
            // 直接开启
            triggerAudioAction(false)
        }
    }

    /**
     * 静音或者取消静音
     */
    private fun triggerAudioAction(isCurAudioEnabled: Boolean) {
        // The flag is inverted: a current state of true gives enableAudio(false), which mutes.
        enableAudio(!isCurAudioEnabled)

        // The tip is chosen from the state before the tap and is formatted with the meeting_you
        // string as its argument.
        val resId = if (isCurAudioEnabled) R.string.meeting_microphone_mute_tip else R.string.meeting_microphone_unmute_tip
        val content = activity.getString(resId, activity.getString(R.string.meeting_you))

        activity.showMeetingToast(content)

        // 埋点
        onModulePageEvent(pageName, "tapMicrophone", mapOf("isOn" to (!isCurAudioEnabled).toString()))
    }

    /**
     * 特权：开启视频
     */
    private fun triggerUnMuteVideo() {
        // Mirrors triggerUnMuteAudio with the video permission, video strings and the same dialog
        // tags.
        val hostEnabled = AMUIMeetingConfigHelper.isHostEnabled()
        if (hostEnabled && !AMUIMeetingConfigHelper.hasHostPermission()) {
            // 需要申请
            val host = AMUISessionManager.curManager?.hostManager
            if (host != null && AMUIConfigCenter.hasHostJoined()) {
                host.checkClientPermission(AMSDKPermission.UnMuteVideo, object : AMSDKPermissionCheckCallBack {
                    override fun onSuccess(type: AMSDKPermission, grant: Boolean) {
                        // A grant calls triggerVideoAction(false), which gives enableCamera(true).
                        if (grant) {
                            // 授权了，自动开启
                            triggerVideoAction(false)
                        } else {
                            AMUIConfirmDialogFragment()
                                    .setTitle(activity.getString(R.string.meeting_permission_alert_no_unmute_video_title))
                                    .setMessage(activity.getString(R.string.meeting_permission_alert_no_unmute_video_summary))
                                    .setRightBtnText(activity.getString(R.string.meeting_permission_alert_apply_for))
                                    .setLeftBtnText(activity.getString(R.string.meeting_permission_alert_ignore))
                                    .setRightClickListener(View.OnClickListener { })
                                    .safeShow(activity, "unmute_confirm")
                        }
                    }

                    override fun onFailed(type: AMSDKPermission, code: String, errMsg: String?) {

                    }
                })
            } else {
                AMUIAlertDialogFragment()
                        .setInfo(activity.getString(R.string.meeting_error_tips_unmute_video_host_not_joined))
                        .setButtonText(activity.getString(R.string.meeting_common_confirm))
                        .safeShow(activity, "unmute_alert")
            }
        } else {
            // 直接开启
            triggerVideoAction(false)
        }
    }

    /**
     * 开启或者关闭摄像头
     */
    private fun triggerVideoAction(isCurVideoEnabled: Boolean) {
        // For example, a current state of true gives enableCamera(false). Unlike the audio path,
        // no toast follows.
        enableCamera(!isCurVideoEnabled)

        // 埋点
        onModulePageEvent(pageName, "tapCamera",  hashMapOf("isOn" to (!isCurVideoEnabled).toString()))
    }

    private fun enableCamera(enable: Boolean) {
        val curManager = AMUISessionManager.curManager

        // Does nothing when there is no current manager or publisher client, and no completion
        // callback is passed.
        curManager?.publisherClient?.enableVideo(enable, null)
    }

    private fun enableAudio(enable: Boolean) {
        val curManager = AMUISessionManager.curManager

        // muteAudio takes the opposite sense, so enable=true becomes muteAudio(false).
        curManager?.publisherClient?.muteAudio(!enable, null)
    }
}
