package com.alibaba.alimeeting.uisdk.detail.utils

import androidx.annotation.DrawableRes

import com.alibaba.alimeeting.uisdk.api.AMUIClientStatusEvent
import com.alibaba.alimeeting.uisdk.api.AMUIErrorCode
import com.alibaba.alimeeting.uisdk.api.AMUIFinishCode
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

/**
 * Room type of a client that sits in the meeting together with a meeting room; it is not a member
 * of its own.
 */
private const val ROOM_TYPE_TOGETHER = "together"

fun AMSDKMeetingClient.isExternalUser(): Boolean = AMUIMeetingUtils.isExternalUser(this)

fun hasSmallVideo(client: AMSDKMeetingClient?): Boolean = AMUIMeetingUtils.hasSmallVideo(client)

/**
 * Grants or revokes one permission of this client through the current meeting's host manager; does
 * nothing when there is no meeting or host manager.
 */
fun AMSDKMeetingClient.setClientPermission(permission: AMSDKPermission, allowed: Boolean) {
    AMUISessionManager.curManager?.hostManager?.setClientPermission(uuid, permission, allowed, null)
}

fun AMSDKMeetingClient.isTogetherItem(): Boolean {
    return ROOM_TYPE_TOGETHER == roomType
}

@DrawableRes
@JvmName("networkStatusDrawableRes")
fun AMSDKMeetingClient.getNetworkStatusDrawableRes(): Int {
    return when (networkStatus) {
        AMSDKNetworkStatus.WEAK -> R.drawable.ic_cloud_meeting_network_weak
        AMSDKNetworkStatus.DISCONNECT -> R.drawable.ic_cloud_meeting_network_disconnect
        else -> R.drawable.ic_cloud_meeting_network_normal
    }
}

@DrawableRes
fun getNetworkStatusDrawableRes(client: AMSDKMeetingClient): Int = client.getNetworkStatusDrawableRes()

/**
 * The UI's error code for an SDK error, or null when the error is not reported to the host app.
 */
fun AMSDKErrorCode.toUIErrorCode(): AMUIErrorCode? {
    return when (this) {
        AMSDKErrorCode.INVALID_INVOCATION -> AMUIErrorCode.INVALID_INVOCATION
        AMSDKErrorCode.UNEXPECTED_STATUS -> AMUIErrorCode.UNEXPECTED_STATUS
        AMSDKErrorCode.PERMISSION_NOT_GRANTED -> AMUIErrorCode.PERMISSION_NOT_GRANTED
        AMSDKErrorCode.INITIALIZE_FAILED -> AMUIErrorCode.INITIALIZE_FAILED
        AMSDKErrorCode.JOIN_MEETING_TIMEOUT -> AMUIErrorCode.JOIN_MEETING_TIMEOUT
        AMSDKErrorCode.MEDIA_SERVER_CONNECT_FAILED -> AMUIErrorCode.MEDIA_SERVER_CONNECT_FAILED
        AMSDKErrorCode.MEDIA_NEGOTIATION_FAILED -> AMUIErrorCode.MEDIA_NEGOTIATION_FAILED
        AMSDKErrorCode.MEDIA_ROOM_FULL -> AMUIErrorCode.MEDIA_ROOM_FULL
        AMSDKErrorCode.MEDIA_ROOM_LOCKED -> AMUIErrorCode.MEDIA_ROOM_LOCKED
        else -> null
    }
}

fun AMSDKFinishCode.toUIFinishCode(): AMUIFinishCode {
    return when (this) {
        AMSDKFinishCode.HANGUP_BY_SELF -> AMUIFinishCode.HANGUP_BY_SELF
        AMSDKFinishCode.HANGUP_BY_SERVER -> AMUIFinishCode.HANGUP_BY_SERVER
        AMSDKFinishCode.MEETING_CANCELLED -> AMUIFinishCode.MEETING_CANCELED
        AMSDKFinishCode.REMOVED_FROM_MEETING -> AMUIFinishCode.REMOVED_FROM_MEETING
        AMSDKFinishCode.SIGNALING_CONNECT_FAILED -> AMUIFinishCode.SIGNALING_CONNECT_FAILED
        AMSDKFinishCode.SIGNALING_ERROR -> AMUIFinishCode.SIGNALING_ERROR
        else -> AMUIFinishCode.NORMAL_QUIT
    }
}

/**
 * The UI's status event for an SDK status change of this client, read from the client's state
 * after the change; null for events the host app is not told about.
 */
fun AMSDKMeetingClient.toUIStatusCode(event: AMSDKStatusEvent): AMUIClientStatusEvent? {
    return when (event) {
        AMSDKStatusEvent.STATUS_ONLINE -> if (isOnline) AMUIClientStatusEvent.ONLINE else AMUIClientStatusEvent.OFFLINE
        AMSDKStatusEvent.STATUS_VIDEO -> if (isVideoOn) AMUIClientStatusEvent.VIDEO_UNMUTE else AMUIClientStatusEvent.VIDEO_MUTE
        AMSDKStatusEvent.STATUS_AUDIO -> if (isAudioOn) AMUIClientStatusEvent.AUDIO_UNMUTE else AMUIClientStatusEvent.AUDIO_MUTE
        AMSDKStatusEvent.STATUS_TALKING -> if (isTalking) AMUIClientStatusEvent.START_TALKING else AMUIClientStatusEvent.STOP_TALKING
        AMSDKStatusEvent.STATUS_MAIN_SPEAKER -> AMUIClientStatusEvent.MAIN_SPEAKER
        AMSDKStatusEvent.STATUS_NETWORK_QUALITY -> AMUIClientStatusEvent.NETWORK_STATUS
        else -> null
    }
}

/**
 * Two clients are the same member when both exist and their uuids match.
 */
fun isSameClient(client1: AMSDKMeetingClient?, client2: AMSDKMeetingClient?): Boolean {
    if (client1 == null || client2 == null) {
        return false
    }
    return client1.uuid == client2.uuid
}
