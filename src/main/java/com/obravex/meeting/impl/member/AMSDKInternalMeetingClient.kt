/*
 * Extends the public meeting client with setters for the user record, the media stream, role flags
 * and device state. The SDK's message and media handling uses these to update the client.
 */
package com.obravex.meeting.impl.member

import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * The SDK's own side of a meeting client: the state that server messages and media events update.
 */
interface AMSDKInternalMeetingClient : AMSDKMeetingClient {
    fun updateUser(user: AMSDKUser)

    fun setMediaStream(mediaStream: AMRTCMediaStream?)

    fun updateReceiveVideoStatus(status: Boolean)

    fun updateReceiveRemoteStream(enable: Boolean)

    fun getUser(): AMSDKUser?

    fun setIsCreator(creator: Boolean)

    fun setIsRing(isRing: Boolean)

    fun setScreenShare(screenShare: Boolean)

    fun setMainSpeaker(mainSpeaker: Boolean)

    fun enableVideoInternal(enable: Boolean, operation: String, callback: AMSDKActionCallBack?)

    fun muteAudioInternal(mute: Boolean, operation: String, callback: AMSDKActionCallBack?)

    fun muteVideoInternal(mute: Boolean, operation: String, callback: AMSDKActionCallBack?)

    /**
     * Two overloads: one takes a single device change, the other a whole user message.
     */
    fun updateDeviceState(deviceMsg: AMSDKDeviceMsg)

    fun updateDeviceState(userMsg: AMSDKUserMsg)

    fun resetStatus()
}
