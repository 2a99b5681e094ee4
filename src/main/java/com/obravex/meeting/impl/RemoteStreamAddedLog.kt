/*
 * Formats an added remote stream into a log line, reading its stream id when invoked.
 */
package com.obravex.meeting.impl

import com.obravex.mediasdk.stream.AMRTCMediaStream

internal class RemoteStreamAddedLog(private val mediaStream: AMRTCMediaStream) : () -> String {
    override fun invoke() = "on remote stream add ${mediaStream.streamId}"
}
