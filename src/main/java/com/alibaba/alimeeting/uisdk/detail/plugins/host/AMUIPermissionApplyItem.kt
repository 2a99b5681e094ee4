/*
 * Holds one permission request: which client asked, which permission, and when it arrived.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.host

import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.member.AMSDKMeetingClient

class AMUIPermissionApplyItem(
    val client: AMSDKMeetingClient,
    val permission: AMSDKPermission,
    val arriveTime: Long
)
