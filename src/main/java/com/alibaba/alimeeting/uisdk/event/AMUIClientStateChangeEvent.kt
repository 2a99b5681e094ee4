package com.alibaba.alimeeting.uisdk.event

import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

/**
 * 指定Client状态发生改变
 */
class AMUIClientStateChangeEvent(
    val client: AMSDKMeetingClient,
    val event: AMSDKStatusEvent
)
