/*
 * Declares the meeting actions an implementation carries out: muting audio or video for one member
 * or for all, calling and hanging up members, fetching meeting info, ICE servers and device media
 * config, and sending chat messages. Outcomes are reported through AMSDKActionCallBack or
 * AMSDKResultCallBack listeners.
 */
package com.obravex.meeting.impl.actions

import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient

internal interface AMSDKMeetingActionHandler {


    /**
     * callBack defaults to null, so callers may leave it out; the same default applies to
     * muteVideo, muteAudio and muteAllAudio.
     */
    fun muteAudioAdvice(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack? = null)

    /**
     * 主持人邀请或隐式上麦
     */
    fun call(client: AMSDKInternalMeetingClient, type: AMSDKCallType, callBack: AMSDKActionCallBack?)

    /**
     * 主持人将用户下麦
     */
    fun hangUp(client: AMSDKInternalMeetingClient, callBack: AMSDKActionCallBack?)

    fun hangUpAll(owerUserId: String, callBack: AMSDKActionCallBack?)

    fun getMeetingInfo(
        meetingId: String,
        memberUuid: String,
        params: Map<String, String?>?,
        callBack: AMSDKResultCallBack<String>
    )


    fun muteVideo(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack? = null)


    fun updateMeetingInfo(appointmentId: Long)

    /**
     * The default body is empty, so unless an implementation overrides this method, a call does
     * nothing and callBack is never invoked.
     */
    fun registerForConfigs(token: String, callBack: AMSDKResultCallBack<String>) {
    }

    fun muteAudio(uuid: String?, isMute: Boolean, callBack: AMSDKActionCallBack? = null)

    fun muteAllAudio(actionMemberUuid: String, callBack: AMSDKActionCallBack? = null)

    fun getIceServerList(
        params: Map<String, String?>?,
        callBack: AMSDKResultCallBack<String>
    )

    fun getDeviceMediaConfig(
        userId: String,
        callBack: AMSDKResultCallBack<Map<String, String>>?
    )

    fun sendMeetingMessage(
        memberUuid: String,
        msg: AMSDKChatMessage,
        callBack: AMSDKActionCallBack?
    )
}
