package com.alibaba.alimeeting.uisdk.detail.plugins.member

import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIBaseViewPagerFragment
import com.alibaba.alimeeting.uisdk.detail.plugins.host.IAMUIPermissionApplyObserver
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

/**
 * A page of the member list activity; the activity forwards the meeting's member events to it.
 */
abstract class AMUIMemberListPage : AMUIBaseViewPagerFragment(), IAMUIPermissionApplyObserver {

    abstract fun onClientStatusChanged(event: AMSDKStatusEvent, client: AMSDKMeetingClient)

    abstract fun onClientListChanged(event: AMSDKClientListEvent, clients: List<AMSDKMeetingClient>)

    abstract fun onHostStatusChanged(client: AMSDKMeetingClient)
}
