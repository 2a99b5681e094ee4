/*
 * Fixed log message for a failed default audio/video status check.
 */
package com.obravex.meeting.impl

internal object DefaultAvCheckFailureLog : () -> String {
    override fun invoke() = "check default audio/video status failed"
}
