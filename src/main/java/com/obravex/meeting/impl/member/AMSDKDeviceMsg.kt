package com.obravex.meeting.impl.member

import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.AMSDKNetworkQuality
import com.obravex.meeting.api.AMSDKNetworkStatus

/**
 * A change to one device of a member (its phone line, app or room), from the server's status
 * messages or simulated by the SDK itself (simulateMsg) from a media stream.
 *
 * deviceMsgType: 0 online, 1 offline, 2 mute, other values name the flag that changed.
 * deviceType: the member source (0 other, 1 phone switch, 2 MCU, 3 app).
 */
class AMSDKDeviceMsg(
    val deviceMsgType: Int,
    val deviceType: Int,
    val simulateMsg: Boolean = false,
    val phoneNum: String? = null,
    userUuid: String? = null,
    mic: Boolean = false,
    camera: Boolean = false,
    var streamReady: Boolean = false,
    var isTalking: Boolean = false,
    var isOnline: Boolean = false,
    netStatus: AMSDKNetworkStatus? = null,
    networkQuality: AMSDKNetworkQuality? = null,
    var isPSTNOnline: Boolean = false,
    var isRTCOnline: Boolean = false,
    var isRinging: Boolean? = null,
    var isHasVideo: Boolean? = null,
    val fromUserState: Boolean = false
) {
    val uuid: String? = userUuid

    /** Audio muted. */
    var isMute: Boolean = mic

    /** Video muted. */
    var isVmute: Boolean = camera

    val mute: Boolean
        get() = isMute

    val vmute: Boolean
        get() = isVmute

    val hasVideo: Boolean
        get() = isHasVideo == true

    val netStatus: AMSDKNetworkStatus = netStatus ?: AMSDKNetworkStatus.NORMAL

    val networkQuality: AMSDKNetworkQuality = networkQuality ?: AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY

    override fun toString(): String {
        return "AMSDKDeviceMsg(type=$deviceMsgType, deviceType=$deviceType, uuid=$uuid, simulate=$simulateMsg, " +
            "mute=$isMute, vmute=$isVmute, online=$isOnline, talking=$isTalking, streamReady=$streamReady)"
    }
}
