/*
 * Wraps one AMSDKMeetingClient as an entry for the member list.
 */
package com.alibaba.alimeeting.uisdk.api.memberlist

import com.obravex.meeting.api.member.AMSDKMeetingClient

open class AMUIListClientItem(val client : AMSDKMeetingClient) : IAMUIListItem {
}
