/*
 * Formats a removed remote stream into a log line, reading its stream id when invoked.
 */
package com.obravex.meeting.impl

import com.obravex.mediasdk.stream.AMRTCMediaStream

internal class StreamRemovedLog(private val mediaStream: AMRTCMediaStream) : () -> String {
    override fun invoke() = "on remote stream remove ${mediaStream.streamId}"
}
