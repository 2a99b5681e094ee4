/*
 * Formats an onJoinedMeeting log line carrying the joined flag, only when invoked.
 */
package com.obravex.meeting.impl

internal class OnJoinedMeetingLog(private val isMeetingJoined: Boolean) : () -> String {
	override fun invoke(): String {
		return "onJoinedMeeting $isMeetingJoined"
	}

}
