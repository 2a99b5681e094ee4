package com.obravex.meeting.impl.member

import com.obravex.meeting.api.member.AMSDKMeetingClient

/** Room type of a member that only joins together with another member's device. */
internal const val ROOM_TYPE_TOGETHER = "together"

/**
 * True for a member entry that joins together with another one, which the online count leaves out.
 */
internal fun isTogetherItem(client: AMSDKMeetingClient): Boolean {
    return ROOM_TYPE_TOGETHER == client.roomType
}
