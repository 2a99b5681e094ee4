/*
 * Formats a video-enable log line from the client's state, which is read only when the lambda
 * runs, so it shows values at that moment.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient

internal class EnableVideoLog(private val actionSource:String, private val client:AMSDKInternalMeetingClient, private val enable:Boolean): () -> String {
    override fun invoke(): String {
                // A missing media stream prints as 0 instead of a hash code.
                return "enableVideo ${actionSource} ${client.userId}  enable:${enable}  receiveVideoStatus:${client.receiveVideoStatus()}  stream:${client.mediaStream?.hashCode() ?: 0}"
    }
}
