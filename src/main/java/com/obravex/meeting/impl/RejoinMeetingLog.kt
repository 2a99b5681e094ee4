/*
 * Formats a rejoin-after-failure log line from the internal leave code and error message, only
 * when invoked.
 */
package com.obravex.meeting.impl

internal class RejoinMeetingLog(private val internalLeaveCode: String, private val errorMsg: String) : () -> String {
	override fun invoke(): String {
		return "rejoin meeting when failed $internalLeaveCode $errorMsg"
	}

}
