package com.alibaba.alimeeting.uisdk.detail

import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

/**
 * The meeting detail page as AMUIMeetingDetailPresenter drives it.
 */
interface IAMUIMeetingDetailView {

    fun finishView()

    fun onMeetingJoined()

    /**
     * @param meetingTime seconds since the meeting was joined
     */
    fun updateMeetingTime(meetingTime: Long)

    fun onClientListChange(
        list: List<AMSDKMeetingClient>,
        event: AMSDKClientListEvent,
        onLineClientCount: Int,
        offLineClientCount: Int
    )

    /**
     * Status events other than online/offline changes.
     */
    fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent)

    fun onClientOnlineStatusChange(
        client: AMSDKMeetingClient,
        event: AMSDKStatusEvent,
        onLineClientCount: Int,
        offLineClientCount: Int
    )

    fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean)

    fun onShareScreenStatusChange(status: AMSDKShareScreenStatus)

    fun onChatMessage(msg: AMSDKChatMessage, client: AMSDKMeetingClient)

    /**
     * @param userAction true when the local user left or ended the meeting
     */
    fun onMeetingFinish(finishNotice: String?, userAction: Boolean)

    /**
     * @param reachConcurrentLimit true when the meeting room is full
     */
    fun onError(error: String?, reachConcurrentLimit: Boolean)

    fun onBeautifyStatusChanged(isOn: Boolean)

    fun onPermissionDeniedByHost(audioDenied: Boolean, videoDenied: Boolean)

    fun onAudioOutputChanged(audioDeviceType: AMUIAudioDeviceType, firstTime: Boolean)

    fun onHostJoined(client: AMSDKMeetingClient)

    fun onBackgroundToForeground(saveFlowOpen: Boolean, videoOnBeforeBK: Boolean)

    fun onMeetingLockStatusChanged(isLock: Boolean)

    fun onClientPermissionChanged(permission: AMSDKPermission, granted: Boolean)
}
