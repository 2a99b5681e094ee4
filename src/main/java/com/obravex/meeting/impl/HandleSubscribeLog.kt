/*
 * Describes a subscribe event, using a client held in a mutable reference and the stream's id.
 */
package com.obravex.meeting.impl

import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient

import kotlin.jvm.internal.Ref

/**
 * The Ref.ObjectRef element is read when the lambda runs, so a client assigned after construction
 * still appears, and an unset element prints null.
 */
internal class HandleSubscribeLog(private val client:Ref.ObjectRef<AMSDKInternalMeetingClient?>, private val mediaStream:AMRTCMediaStream): () -> String {
    override fun invoke(): String {
            return "handleSubscribe client:${client.element?.uuid} stream:${mediaStream.streamId}"
    }
}
