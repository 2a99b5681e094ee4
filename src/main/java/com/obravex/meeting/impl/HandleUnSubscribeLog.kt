/*
 * Builds an unsubscribe log line; a null client prints its uuid as null.
 */
package com.obravex.meeting.impl

import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient

internal class HandleUnSubscribeLog(private val client:AMSDKInternalMeetingClient?): () -> String {
    override fun invoke(): String {
                return "handleUnSubscribe client:${client?.uuid} stream"
    }
}
