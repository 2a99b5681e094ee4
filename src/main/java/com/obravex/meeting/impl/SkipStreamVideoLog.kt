/*
 * Builds a log line for a stream video action that is skipped because the client's media stream is
 * null, tagged with the client's user id.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient

internal class SkipStreamVideoLog(private val client:AMSDKInternalMeetingClient): () -> String {
    override fun invoke(): String {
            return "skip streamVideo action as mediaStream is null ${client.userId}"
    }
}
