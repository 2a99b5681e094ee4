/*
 * Formats a dropped mute request into a log line naming its origin and target member UUIDs.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.impl.status.AMSDKMuteRequest

internal class DropMuteRequestLog(private val msg: AMSDKMuteRequest) : () -> String {
    override fun invoke() =
        "drop mute request, ${msg.originMemberUUID} -->${msg.targetMemberUUID}"
}
