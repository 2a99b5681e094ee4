package com.alibaba.alimeeting.uisdk.detail.plugins.member

import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * The member list page as its presenter sees it.
 */
interface IAMUIMemberListView {
    fun onMeetingClientsReady(userItems: MutableList<AMSDKMeetingClient>, roomItems: MutableList<AMSDKMeetingClient>)
}
