/*
 * Formats a leave-room monitor log line from the code, original code and error message, only when
 * invoked.
 */
package com.obravex.meeting.impl

internal class ReportLeaveRoomLog(private val code: String, private val originalCode: String, private val errMsg: String) : () -> String {
	override fun invoke(): String {
		return "reportLeaveRoomToMonitor $code $originalCode  $errMsg"
	}

}
