package com.alibaba.alimeeting.uisdk.detail

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alibaba.alimeeting.uisdk.AMUIMeetingDetail
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.core.onModulePageEvent
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIAlertDialogFragment
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIConfirmDialogFragment
import com.alibaba.alimeeting.uisdk.detail.plugins.AMUIMeetingInviteFragment
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.detail.utils.disableActionAnim
import com.alibaba.alimeeting.uisdk.detail.utils.enableActionAnim
import com.alibaba.alimeeting.uisdk.detail.widget.AMUIPageRecyclerView
import com.alibaba.alimeeting.uisdk.impl.rate.AMUIMeetingDefaultWebActivity
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.alibaba.alimeeting.uisdk.utils.showMeetingToast
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.host.AMSDKPermissionCheckCallBack

fun handleRatePageInternal(meetingUuid: String, memberUuid: String, rateLink: String) {
    AliMeetingUIManager.appContext?.let {
        val intent = Intent(it, AMUIMeetingDefaultWebActivity::class.java)
        try {
            val uri = Uri.parse(rateLink) ?: return
            val url = uri.buildUpon()
                .appendQueryParameter("meetingUuid", meetingUuid)
                .appendQueryParameter("memberUuid", memberUuid)
                .build().toString()
            intent.putExtra("url", url)
            // NEW_TASK is needed because startActivity is called on the application context rather
            // than on an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        } catch (e: Exception) {
        }

        // The activity is started even when building the URL threw, because the empty catch block
        // falls through to this line.
        it.startActivity(intent)
    }
}

/**
 * Records a page event first, then applies the change. Muting is one session-wide call. Unmuting
 * instead walks the online clients one by one and unmutes every client except the publisher, so
 * the publisher's own audio state is left alone.
 */
internal fun handleMuteAllClient(pageName: String, mute: Boolean) {
    if (mute) {
        pageName.onModulePageEvent("MuteAll")
    } else {
        pageName.onModulePageEvent("UnMuteAll")
    }
    if (mute) {
        AMUISessionManager.curManager?.muteAllClients(null)
    } else {
        AMUISessionManager.curManager?.onlineClients?.forEach {
            if (!it.isPublisher) {
                it.muteAudio(false, null)
            }
        }
    }
}

/**
 * The argument is the current microphone state: true turns audio off at once, while false takes
 * the unmute path, which may need host permission.
 */
internal fun handleLocalAudioAction(
    pageName: String,
    isCurAudioEnabled: Boolean,
    activity: FragmentActivity
) {
    if (isCurAudioEnabled) {
        triggerAudioAction(pageName, isCurAudioEnabled, activity)
    } else {
        triggerUnMuteAudio(pageName, activity)
    }
}

/**
 * Mirrors handleLocalAudioAction for the camera: closing happens at once, while opening may go
 * through the permission checks in triggerUnMuteVideo.
 */
internal fun handleOpenCameraAction(
    pageName: String,
    isCurVideoEnabled: Boolean,
    activity: FragmentActivity
) {
    if (isCurVideoEnabled) {
        triggerVideoAction(pageName, isCurVideoEnabled)
    } else {
        triggerUnMuteVideo(pageName, activity)
    }
}

internal fun loadMeetingChat(
    view: View,
    activity: FragmentActivity,
    chatPermission: Boolean
): Boolean {
    // Returns false when no uiController is registered, so callers treat chat as not loaded.
    return AliMeetingUIManager.uiController?.loadMeetingChat(view, activity, chatPermission)
        ?: false
}

/**
 * The JvmName keeps this extension's JVM signature apart from the top-level function of the same
 * name, which takes the same parameter types in the same order.
 */
@JvmName("loadMeetingChatFrom")
internal fun View.loadMeetingChat(activity: FragmentActivity, chatPermission: Boolean): Boolean {
    return loadMeetingChat(this, activity, chatPermission)
}

/**
 * Lets a registered uiController take over the invite action first. The fallback invite fragment
 * is shown only when the controller is missing or returns false. The controller receives the
 * meeting detail from the current join config, while the fallback uses the detail argument passed
 * in here.
 */
internal fun handleInviteAction(
    pageName: String,
    view: View,
    activity: FragmentActivity,
    detail: AMUIMeetingDetail?
) {
    val handled =
        AliMeetingUIManager.uiController?.onInviteAction(
            view,
            activity,
            AMUISessionManager.curJoinConfig?.meetingDetail
        ) ?: false
    // Logged before the early return, so the event records both outcomes through the userHandled
    // value.
    pageName.onModulePageEvent("EnterMeetingInvite", "userHandled", handled.toString())
    if (handled) {
        return
    }
    showMeetingDetailInternal(
        activity,
        detail
    )
}

/**
 * The dialog text depends on suggestMuteAll, but what happens on confirm is decided by
 * handleMuteAllActionAfterConfirm from the live config state, not from suggestMuteAll.
 */
internal fun handleMuteAllAction(
    activity: FragmentActivity,
    suggestMuteAll: Boolean,
    action: (boolean: Boolean) -> Unit
) {
    AMUIConfirmDialogFragment()
        .apply {
            if (suggestMuteAll) {
                setTitle(activity.getString(R.string.cloud_meeting_member_mute_all_title))
                setMessage(activity.getString(R.string.cloud_meeting_member_mute_all_tip))
            } else {
                setTitle(activity.getString(R.string.cloud_meeting_member_unmute_all_title))
                setMessage(activity.getString(R.string.cloud_meeting_member_unmute_all_tip))
            }
            setRightBtnText(activity.getString(R.string.cloud_meeting_common_confirm))
            setLeftBtnText(activity.getString(R.string.cloud_meeting_common_cancel))
            setRightClickListener {
                handleMuteAllActionAfterConfirm(action)
            }
        }.safeShow(activity, "confirm_dialog")
}

/**
 * Decides what confirming means. If mute-all should be applied, action(true) runs. With host mode
 * on, action(false) runs only when this user holds host permission and the join config allows the
 * host to unmute clients directly. Without host mode, action(false) runs unless only the host can
 * mute audio and the publisher is not the creator. In the remaining cases nothing runs.
 */
private fun handleMuteAllActionAfterConfirm(action: (boolean: Boolean) -> Unit) {
    if (AMUIConfigCenter.shouldMuteAllClient()) {
        // 全体静音
        action.invoke(true)
    } else if (AMUIConfigCenter.isHostEnabled()) {
        if (AMUIConfigCenter.hasHostPermission()) {
            // 解除静音,主讲人权限在线
            AMUISessionManager.curJoinConfig?.let {
                if (it.canHostUnMuteClientDirectly) {
                    action.invoke(false)
                }
            }
        }
    } else {
        if (!AMUIConfigCenter.onlyHostCanMuteAudio() || AMUIConfigCenter.publisherIsCreator()) {
            action.invoke(false)
        }
    }
}

internal fun handleShowMeetingDetailAction(
    view: View,
    activity: FragmentActivity,
    detail: AMUIMeetingDetail?
) {
    val handled = AliMeetingUIManager.uiController?.showMeetingDetail(
        view,
        activity,
        AMUISessionManager.curJoinConfig?.meetingDetail
    ) ?: false
    "Page_MeetingDetail".onModulePageEvent(
        "EnterMeetingBrief",
        "userHandled",
        handled.toString()
    )
    if (handled) {
        return
    }
    showMeetingDetailInternal(
        activity,
        detail
    )
}

/**
 * Sets the visibility, enabled state, selected state and title of the mute-all control. The
 * default for shouldMuteAll is read from config each time the function is called. When permission
 * is missing, the control is disabled but still shows the current mute-all state.
 */
private fun handleMuteAllStatus(
    muteTitle: TextView,
    muteAllParent: ViewGroup,
    needChangeVisibility: Boolean,
    hasActionPermission: Boolean,
    shouldMuteAll: Boolean = AMUIConfigCenter.shouldMuteAllClient(),
    hashUnMutePermission: Boolean,
    onlyPublisherInMeeting: Boolean
) {
    AMUISDKLogger.d(AMUIGlobalInteractionManager.TAG, null) {
        "handleMuteAllStatus hasMuteAllPermission:$hasActionPermission needChangeVisibility:$needChangeVisibility shouldMuteAll:$shouldMuteAll onlyPublisherInMeeting:$onlyPublisherInMeeting  hashUnMutePermission:$hashUnMutePermission"
    }
    if (hasActionPermission) {
        if (needChangeVisibility) {
            muteAllParent.visibility = View.VISIBLE
        }
        // When only the publisher is in the meeting, the title is left unchanged and only the
        // enabled and selected states are updated.
        if (onlyPublisherInMeeting) {
            muteAllParent.enableViewGroup(false) // 只有主讲人在会中不能操作全体静音
            muteAllParent.selectViewGroup(shouldMuteAll)
        } else {
            if (shouldMuteAll) {
                muteTitle.setText(R.string.cloud_meeting_action_mute_all)
                muteAllParent.enableViewGroup(true) // 可操作自己[全体静音/解除静音]
                muteAllParent.selectViewGroup(true) // 已经设置了全体静音,再次点击说明点了解除全体静音
            } else {
                // In the unmute state the control is enabled only when unmuting is allowed. For
                // example, in host mode with canHostUnMuteClientDirectly set to false, the control
                // shows "unmute all" but stays disabled.
                muteAllParent.enableViewGroup(hashUnMutePermission) // 可操作自己[全体静音/解除静音]
                muteAllParent.selectViewGroup(false)
                muteTitle.setText(R.string.cloud_meeting_action_unmute_all)
            }
        }
    } else {
        if (needChangeVisibility) {
            muteAllParent.visibility = View.GONE
        }
        muteAllParent.enableViewGroup(false)
        muteAllParent.selectViewGroup(shouldMuteAll)
    }
}

/**
 * Works out the permissions for the current mode and hands them to handleMuteAllStatus. A missing
 * join config counts as having no direct-unmute right.
 */
internal fun handleMuteAllViewStatus(
    muteTitle: TextView,
    muteAllParent: ViewGroup,
    needChangeVisibility: Boolean,
    shouldMuteAll: Boolean = AMUIConfigCenter.shouldMuteAllClient()
) {
    if (AMUIConfigCenter.isHostEnabled()) {
        handleMuteAllStatus(
            muteTitle,
            muteAllParent,
            needChangeVisibility,
            AMUIConfigCenter.hasHostPermission(),
            shouldMuteAll,
            AMUISessionManager.curJoinConfig?.canHostUnMuteClientDirectly ?: false,
            AMUIConfigCenter.onlyPublisherInMeeting()
        )
    } else {
        // Uses the same rule as the non-host branch of handleMuteAllActionAfterConfirm, so the
        // control is enabled in exactly the cases where confirming would act.
        val canMuteAll =
            !AMUIConfigCenter.onlyHostCanMuteAudio() || AMUIConfigCenter.publisherIsCreator()
        handleMuteAllStatus(
            muteTitle,
            muteAllParent,
            needChangeVisibility,
            canMuteAll,
            shouldMuteAll,
            true,
            AMUIConfigCenter.onlyPublisherInMeeting()
        )
    }
}

/**
 * Only direct children are updated; deeper descendants keep their own selected state.
 */
private fun ViewGroup.selectViewGroup(select: Boolean) {
    isSelected = select
    (0 until childCount).forEach {
        getChildAt(it).isSelected = select
    }
}

/**
 * Like selectViewGroup, this reaches direct children only, so nested views keep their own enabled
 * state.
 */
private fun ViewGroup.enableViewGroup(enable: Boolean) {
    isEnabled = enable
    (0 until childCount).forEach {
        getChildAt(it).isEnabled = enable
    }
}

private fun showMeetingDetailInternal(
    activity: FragmentActivity,
    meetingDetail: AMUIMeetingDetail?
) {
    // The warning is logged when the detail is null or when safeShow returns null, so both
    // failures produce the same message.
    if (meetingDetail == null
        || AMUIMeetingInviteFragment.create(meetingDetail)
            .safeShow(activity, "meeting_detail") == null
    ) {
        AMUISDKLogger.w(
            AMUIGlobalInteractionManager.TAG,
            AMUIGlobalInteractionManager::class.java
        ) {
            "can't show default invite fragment, meetingDetail is null, please set meetingDetail via AMUIMeetingJoinConfig.Builder#setMeetingDetail"
        }
    }
}

/**
 * Tries three steps in order. First it unmutes at once when config allows it. Next it shows an
 * alert when there is no host manager, or when host mode is on and the host has not joined.
 * Otherwise it asks the host manager asynchronously whether this client may unmute.
 */
private fun triggerUnMuteAudio(pageName: String, activity: FragmentActivity) {
    val couldUnMuteDirectly = AMUIConfigCenter.checkCouldUnMuteAudioDirectly()
    if (couldUnMuteDirectly) {
        triggerAudioAction(pageName, false, activity)
        return
    }
    val hostManager = AMUISessionManager.curManager?.hostManager
    if (hostManager == null
        || (
                AMUIConfigCenter.isHostEnabled()
                    && (!AMUIConfigCenter.hasHostJoined()))
    ) {
        // 主持人未加入会议时, 弹框提示
        AMUIAlertDialogFragment()
            .setInfo(activity.getString(R.string.cloud_meeting_error_tips_unmute_audio_host_not_joined))
            .setButtonText(activity.getString(R.string.cloud_meeting_common_confirm))
            .safeShow(activity, "unmute_alert")
        return
    }
    AMUISDKLogger.d(AMUIGlobalInteractionManager.TAG, AMUIGlobalInteractionManager) {
        "triggerUnMuteAudio by ack permission"
    }
    // The result comes back later through the callback, which captures activity. Denial offers a
    // dialog that sends a permission request to the host. A failed check is only logged, so the
    // user sees nothing.
    hostManager?.checkClientPermission(
        AMSDKPermission.UnMuteAudio,
        object : AMSDKPermissionCheckCallBack {
            override fun onSuccess(
                permission: AMSDKPermission,
                isSuccess: Boolean
            ) {
                if (isSuccess) {
                    triggerAudioAction(pageName, false, activity)
                } else {
                    AMUIConfirmDialogFragment()
                        .setTitle(activity.getString(R.string.cloud_meeting_permission_alert_no_unmute_audio_title))
                        .setMessage(activity.getString(R.string.cloud_meeting_permission_alert_no_unmute_audio_summary))
                        .setRightBtnText(activity.getString(R.string.cloud_meeting_permission_alert_apply_for))
                        .setLeftBtnText(activity.getString(R.string.cloud_meeting_permission_alert_ignore))
                        .setRightClickListener {
                            AMUISessionManager.curManager?.hostManager?.requestPermission(
                                AMSDKPermission.UnMuteAudio,
                                null
                            )
                            pageName.onModulePageEvent("RequestUnMuteAudio")
                        }
                        .safeShow(activity, "unmute_confirm")
                }
            }

            override fun onFailed(
                permission: AMSDKPermission,
                errorCode: String,
                errorMsg: String?
            ) {
                AMUISDKLogger.d(AMUIGlobalInteractionManager.TAG, AMUIGlobalInteractionManager) {
                    "ack permission for UnMuteAudio failed, $errorCode $errorMsg"
                }
            }
        }
    )
}

/**
 * isCurAudioEnabled is the state before the change, so true sends enableAudio(false). The toast
 * and event then describe the new state, with the "you" string filled into the tip's format
 * argument.
 */
private fun triggerAudioAction(
    pageName: String,
    isCurAudioEnabled: Boolean,
    activity: FragmentActivity
) {
    AMUISessionManager.curDetailPresenter?.enableAudio(!isCurAudioEnabled)
    val tipResId =
        if (isCurAudioEnabled) R.string.cloud_meeting_microphone_mute_tip else R.string.cloud_meeting_microphone_unmute_tip
    activity.showMeetingToast(activity.getString(tipResId, activity.getString(R.string.cloud_meeting_you)))
    if (isCurAudioEnabled) {
        pageName.onModulePageEvent("LocalAudioClose")
    } else {
        pageName.onModulePageEvent("LocalAudioOpen")
    }
}

/**
 * Follows the same three-step order as triggerUnMuteAudio, using the camera permission, the video
 * strings and the camera config check.
 */
private fun triggerUnMuteVideo(pageName: String, activity: FragmentActivity) {
    val couldUnMuteDirectly = AMUIConfigCenter.checkCouldOpenCameraDirectly()
    if (couldUnMuteDirectly) {
        triggerVideoAction(pageName, false)
        return
    }
    val hostManager = AMUISessionManager.curManager?.hostManager
    if (hostManager == null
        || (
                AMUIConfigCenter.isHostEnabled()
                    && (!AMUIConfigCenter.hasHostJoined()))
    ) {
        AMUIAlertDialogFragment()
            .setInfo(activity.getString(R.string.cloud_meeting_error_tips_unmute_video_host_not_joined))
            .setButtonText(activity.getString(R.string.cloud_meeting_common_confirm))
            .safeShow(activity, "unmute_alert")
        return
    }
    AMUISDKLogger.d(AMUIGlobalInteractionManager.TAG, AMUIGlobalInteractionManager) {
        "triggerUnMuteVideo by ack permission"
    }
    // Denial shows the same apply-or-ignore dialog as the audio path, but requests UnMuteVideo. A
    // failed check is only logged.
    hostManager?.checkClientPermission(
        AMSDKPermission.UnMuteVideo,
        object : AMSDKPermissionCheckCallBack {
            override fun onSuccess(
                permission: AMSDKPermission,
                isSuccess: Boolean
            ) {
                if (isSuccess) {
                    triggerVideoAction(pageName, false)
                } else {
                    AMUIConfirmDialogFragment()
                        .setTitle(activity.getString(R.string.cloud_meeting_permission_alert_no_unmute_video_title))
                        .setMessage(activity.getString(R.string.cloud_meeting_permission_alert_no_unmute_video_summary))
                        .setRightBtnText(activity.getString(R.string.cloud_meeting_permission_alert_apply_for))
                        .setLeftBtnText(activity.getString(R.string.cloud_meeting_permission_alert_ignore))
                        .setRightClickListener {
                            AMUISessionManager.curManager?.hostManager?.requestPermission(
                                AMSDKPermission.UnMuteVideo,
                                null
                            )
                            pageName.onModulePageEvent("RequestUnMuteVideo")
                        }
                        .safeShow(activity, "unmute_confirm")
                }
            }

            override fun onFailed(
                permission: AMSDKPermission,
                errorCode: String,
                errorMsg: String?
            ) {
                AMUISDKLogger.d(AMUIGlobalInteractionManager.TAG, AMUIGlobalInteractionManager) {
                    "ack permission for UnMuteVideo failed, $errorCode $errorMsg"
                }
            }
        }
    )

}

/**
 * Unlike triggerAudioAction, this shows no toast; it only toggles the camera to the opposite of
 * the current state and records the event.
 */
private fun triggerVideoAction(
    pageName: String,
    isCurVideoEnabled: Boolean
) {
    AMUISessionManager.curDetailPresenter?.enableCamera(!isCurVideoEnabled)
    if (isCurVideoEnabled) {
        pageName.onModulePageEvent("LocalVideoClose")
    } else {
        pageName.onModulePageEvent("LocalVideoOpen")
    }
}

/**
 * Item animations are turned off when the online member count makes the meeting super large and
 * turned back on otherwise. It runs on each call, so the setting follows the count as it changes.
 * A null list is ignored.
 */
internal fun checkRenderListAnim(renderList: AMUIPageRecyclerView?, onlineMemberCount: Int) {
    if (AMUIGlobalInteractionManager.isSuperLargeMeeting(onlineMemberCount)) {
        renderList?.disableActionAnim()
    } else {
        renderList?.enableActionAnim()
    }
}
