/*
 * Fixed log message for a failed offline check that found no publisher.
 */
package com.obravex.meeting.impl

internal object OnlineCheckFailureLog : () -> String {
    override fun invoke() = "check offline status failed, no publisher"
}
