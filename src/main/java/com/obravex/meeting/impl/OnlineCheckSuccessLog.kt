/*
 * Fixed log message for a passed offline check with an online publisher.
 */
package com.obravex.meeting.impl

internal object OnlineCheckSuccessLog : () -> String {
    override fun invoke() = "check offline status success, publisher online"
}
