/*
 * Formats a media stream state change into a log line holding the state and the stream's id, which
 * is read at invocation time.
 */
package com.obravex.meeting.impl

import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.mediasdk.stream.AMRTCMediaStreamState

internal class MediaStreamChangeLog(
    private val streamState: AMRTCMediaStreamState,
    private val stream: AMRTCMediaStream
) : () -> String {
    override fun invoke() = "onMediaStreamChange $streamState  streamId:${stream.streamId}"
}
