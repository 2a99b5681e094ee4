/*
 * Formats a media connection event into a log line using the event's string form.
 */
package com.obravex.meeting.impl

import com.obravex.mediasdk.connection.AMRTCMediaConnectionEvent

internal class RtcConnectionEventLog(private val eventCode: AMRTCMediaConnectionEvent) :
    () -> String {
    override fun invoke() = "onRTCConnectionEvent $eventCode"
}
