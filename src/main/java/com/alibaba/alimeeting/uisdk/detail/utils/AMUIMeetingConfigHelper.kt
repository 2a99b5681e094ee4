/*
 * Reads meeting settings from AMUISessionManager's current manager and join config, and translates
 * the meeting SDK's status, finish and error enums into their UI counterparts. isHostEnabled and
 * hasHostPermission together decide whether AMUIMeetingActionHelper must ask the host before
 * unmuting. Readers of the session fall back to a fixed default when there is no current manager,
 * join config or publisher client. The only mutable state is the ring time field, which is filled
 * on first read.
 */
package com.alibaba.alimeeting.uisdk.detail.utils

import com.alibaba.alimeeting.uisdk.api.AMUIClientStatusEvent
import com.alibaba.alimeeting.uisdk.api.AMUIErrorCode
import com.alibaba.alimeeting.uisdk.api.AMUIFinishCode
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import kotlin.jvm.JvmStatic

object AMUIMeetingConfigHelper {

    /**
     * Zero means unset. Because the field is volatile, a write on one thread is seen on the
     * others.
     */
    @Volatile
    private var mMobileRingTime: Int = 0

    @JvmStatic
    fun getMobileRingTime(): Int {
        // An unset value becomes 20, so the first call returns 20 * 1000 = 20000.
        if (mMobileRingTime == 0) {
            mMobileRingTime = 20
        }
        return  mMobileRingTime * 1000
    }

    @JvmStatic
    fun isHostEnabled(): Boolean {
        // Returns false when there is no current session manager.
        return AMUISessionManager.curManager?.isHostEnabled ?: false
    }

    /**
     * 本端Client是否有Host代理权限
     */
    @JvmStatic
    fun hasHostPermission(): Boolean {
        // The local name publisherClient actually holds the session manager, and the real
        // publisher client is read from it below.
        val publisherClient = AMUISessionManager.curManager
        return if (publisherClient != null) {
            // In host mode, only an isHost publisher counts, and a missing publisher gives false.
            // Otherwise the creator flag decides, and a missing publisher gives true.
            if (publisherClient.isHostEnabled) {
                publisherClient.publisherClient?.isHost ?: false
            } else {
                publisherClient.publisherClient?.isCreator ?: true
            }
        } else {
            // With no session manager at all, permission is assumed, so no request is made.
            true
        }
    }

    /**
     * 当前成员里是否有其它Host
     */
    @JvmStatic
    fun hasOtherHost(
        onlineClients: List<AMSDKMeetingClient>
    ): Boolean {
        // The result is true if any client in the list is a host and is not the local publisher;
        // an empty list gives false.
        var hasOtherHost = false
        onlineClients.forEach { client ->
            if (client.isHost && !client.isPublisher) {
                hasOtherHost = true
                return@forEach
            }
        }
        return hasOtherHost
    }

    @JvmStatic
    fun onlyHostCanHangUpClient(): Boolean {
        // Returns false when there is no current join config; the same holds for
        // onlyHostCanMuteAudio.
        return AMUISessionManager.curJoinConfig?.onlyHostCanHangUpClient ?: false
    }

    @JvmStatic
    fun onlyHostCanMuteAudio(): Boolean {
        return AMUISessionManager.curJoinConfig?.onlyHostCanMuteAudio ?: false
    }

    @JvmStatic
    internal fun mapStatusCode(client: AMSDKMeetingClient, code: AMSDKStatusEvent): AMUIClientStatusEvent? {
        return when (code) {
            AMSDKStatusEvent.STATUS_ONLINE -> {
                // For the toggle-style events, the UI event is taken from the client's current
                // flag, not from the event itself.
                if (client.isOnline) AMUIClientStatusEvent.ONLINE else AMUIClientStatusEvent.OFFLINE
            }
            AMSDKStatusEvent.STATUS_VIDEO -> {
                if (client.isStreamReady) AMUIClientStatusEvent.VIDEO_UNMUTE else AMUIClientStatusEvent.VIDEO_MUTE
            }
            AMSDKStatusEvent.STATUS_AUDIO -> {
                if (client.isAudioOn) AMUIClientStatusEvent.AUDIO_UNMUTE else AMUIClientStatusEvent.AUDIO_MUTE
            }
            AMSDKStatusEvent.STATUS_TALKING -> {
                if (client.isTalking) AMUIClientStatusEvent.START_TALKING else AMUIClientStatusEvent.STOP_TALKING
            }
            // Network quality and main speaker map directly without reading the client. Any other
            // status gives null, so callers must handle no event.
            AMSDKStatusEvent.STATUS_NETWORK_QUALITY ->  AMUIClientStatusEvent.NETWORK_STATUS
            AMSDKStatusEvent.STATUS_MAIN_SPEAKER ->  AMUIClientStatusEvent.MAIN_SPEAKER
            else -> null
        }
    }

    @JvmStatic
    internal fun mapFinishCode(code: AMSDKFinishCode): AMUIFinishCode {
        // The when has no else branch, so every AMSDKFinishCode value must have a case here.
        return when (code) {
            AMSDKFinishCode.HANGUP_BY_SELF -> AMUIFinishCode.HANGUP_BY_SELF
            AMSDKFinishCode.HANGUP_BY_SERVER -> AMUIFinishCode.HANGUP_BY_SERVER
            // The server ended the meeting because it was overloaded.
            AMSDKFinishCode.SERVER_OVERLOAD -> AMUIFinishCode.HANGUP_BY_SERVER
            AMSDKFinishCode.ICE_CONNECT_FAILED -> AMUIFinishCode.ICE_CONNECT_FAILED
            AMSDKFinishCode.MEETING_CANCELLED -> AMUIFinishCode.MEETING_CANCELED
            AMSDKFinishCode.NORMAL_QUIT -> AMUIFinishCode.NORMAL_QUIT
            AMSDKFinishCode.SIGNALING_CONNECT_FAILED -> AMUIFinishCode.SIGNALING_CONNECT_FAILED
            AMSDKFinishCode.REMOVED_FROM_MEETING -> AMUIFinishCode.REMOVED_FROM_MEETING
            AMSDKFinishCode.SIGNALING_ERROR -> AMUIFinishCode.SIGNALING_ERROR
        }
    }

    @JvmStatic
    internal fun mapErrorCode(code: AMSDKErrorCode): AMUIErrorCode? {
        return when (code) {
            // Success maps to null, meaning there is no UI error to report.
            AMSDKErrorCode.SUCCEED -> null
            AMSDKErrorCode.INVALID_INVOCATION -> AMUIErrorCode.INVALID_INVOCATION
            // Illegal parameters fold into the same UI code as an invalid invocation.
            AMSDKErrorCode.ILLEGAL_PARAMETERS -> AMUIErrorCode.INVALID_INVOCATION
            AMSDKErrorCode.UNEXPECTED_STATUS -> AMUIErrorCode.UNEXPECTED_STATUS
            AMSDKErrorCode.PERMISSION_NOT_GRANTED -> AMUIErrorCode.PERMISSION_NOT_GRANTED
            AMSDKErrorCode.INITIALIZE_FAILED -> AMUIErrorCode.INITIALIZE_FAILED
            AMSDKErrorCode.JOIN_MEETING_TIMEOUT -> AMUIErrorCode.JOIN_MEETING_TIMEOUT
            AMSDKErrorCode.MEDIA_SERVER_CONNECT_FAILED -> AMUIErrorCode.MEDIA_SERVER_CONNECT_FAILED
            AMSDKErrorCode.MEDIA_NEGOTIATION_FAILED -> AMUIErrorCode.MEDIA_NEGOTIATION_FAILED
            AMSDKErrorCode.MEDIA_ROOM_FULL -> AMUIErrorCode.MEDIA_ROOM_FULL
            AMSDKErrorCode.MEDIA_ROOM_LOCKED -> AMUIErrorCode.MEDIA_ROOM_LOCKED
            AMSDKErrorCode.MEDIA_ROOM_NOT_EXIST -> AMUIErrorCode.MEDIA_ROOM_NOT_EXIST
        }
    }

    /**
     * @return always false
     */
    @JvmStatic
    fun canCallMember(): Boolean {
        return false
    }
}
