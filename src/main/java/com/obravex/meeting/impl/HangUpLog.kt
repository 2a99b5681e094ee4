/*
 * Formats a hang-up code and reason into one log line when invoked.
 */
package com.obravex.meeting.impl

internal class HangUpLog(private val code: Int, private val reason: String) : () -> String {
    override fun invoke() = "on hangup $code and $reason"
}
