package com.alibaba.alimeeting.uisdk.detail.utils

import com.alibaba.alimeeting.uisdk.utils.bindClientAvatar
import com.alibaba.alimeeting.uisdk.utils.getClientName
import com.alibaba.alimeeting.uisdk.widget.AMUIAvatarLayout
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * The name shown for a member (see getClientName); "" when there is none.
 */
@JvmName("getClientDisplayName")
fun AMSDKMeetingClient?.getDisplayName(): String {
    return getClientName(this) ?: ""
}

fun getDisplayName(client: AMSDKMeetingClient?): String = client.getDisplayName()

/**
 * Shows the member's avatar in the view, through the UI controller or the default avatar.
 */
fun bindAvatar(client: AMSDKMeetingClient, view: AMUIAvatarLayout) {
    bindClientAvatar(client, view)
}
