/*
 * Marks the handler's manager as rejoining the meeting, overwriting whatever meeting status it
 * held before.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.api.AMSDKMeetingStatus

/**
 * 将会议状态置为重新加入中
 */
internal class NotifySignalingChannelStatusAction(private val handler: AMSDKMeetingManagerImpl.ConferenceCallBackHandler) : () -> Unit {
    override fun invoke() {
        handler.manager.meetingStatus = AMSDKMeetingStatus.STATUS_REJOINING
    }
}
