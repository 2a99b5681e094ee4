package com.alibaba.alimeeting.uisdk.api.memberlist

import android.view.View
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * Told when a member row of the member list is clicked.
 */
interface IAMUIClientClickListener {
    fun onClientClicked(view: View, client: AMSDKMeetingClient)
}
