package com.alibaba.alimeeting.uisdk.utils

import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * The member's name in the current language, as getClientName(client) gives it.
 */
@JvmName("getNameOfClient")
fun AMSDKMeetingClient?.getClientName(): String? = getClientName(this)
