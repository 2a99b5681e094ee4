package com.alibaba.alimeeting.uisdk.event

import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * 人员列表发生改变
 */
class AMUIClientListChangeEvent(
    val event: AMSDKClientListEvent,
    val clients: List<AMSDKMeetingClient>
)
