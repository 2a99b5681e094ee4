/*
 * Each method gets the member whose menu entry was picked; muteClient also gets whether that
 * member's audio is on now, and callClient the kind of call.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.member

import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * Told which entry of a member's operation menu was picked.
 */
interface IAMUIMemberMenuClickListener {
    fun muteClient(client: AMSDKMeetingClient, isNowAudioOn: Boolean)

    fun hangUpClient(client: AMSDKMeetingClient)

    fun callClient(client: AMSDKMeetingClient, callType: AMSDKCallType)

    fun stopCalling(client: AMSDKMeetingClient)

    fun changeClientMasterPermission(client: AMSDKMeetingClient)
}
