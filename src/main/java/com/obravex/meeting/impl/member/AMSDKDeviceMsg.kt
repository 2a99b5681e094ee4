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
 * isPSTNOnline and isRTCOnline are null when the message doesn't carry them.
 * updateOtherState: an existing device of the member takes this message's flags too (full user
 * states do; messages about one flag don't).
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
    var isPSTNOnline: Boolean? = null,
    var isRTCOnline: Boolean? = null,
    var isRinging: Boolean? = null,
    var isHasVideo: Boolean? = null,
    val updateOtherState: Boolean = false
) {
    /**
     * The form that messages made from a local action or a media stream use. The flags stand in the
     * primary constructor's order: userId, micOff, cameraOff, micForbidden, cameraForbidden and
     * isRemove are the uuid, mute, vmute, streamReady, isTalking and isOnline; selectedDevice is the
     * device type, isLocal marks a message the SDK made itself, userUuid/streamId name the member,
     * audioSrcMute/videoSrcMute are mute/vmute, withVideo is streamReady, netGrade the quality.
     */
    constructor(
        type: Int,
        deviceType: Int = 0,
        userId: String? = null,
        selectedDevice: Int = deviceType,
        userUuid: String? = null,
        streamId: String? = null,
        isLocal: Boolean = false,
        audioSrcMute: Boolean = false,
        videoSrcMute: Boolean = false,
        micOff: Boolean = false,
        cameraOff: Boolean = false,
        micForbidden: Boolean = false,
        cameraForbidden: Boolean = false,
        isRemove: Boolean = false,
        withVideo: Boolean = false,
        netStatus: AMSDKNetworkStatus? = null,
        networkStatus: AMSDKNetworkStatus? = null,
        networkQuality: AMSDKNetworkQuality? = null,
        netGrade: AMSDKNetworkQuality? = null
    ) : this(
        deviceMsgType = type,
        deviceType = selectedDevice,
        simulateMsg = isLocal,
        userUuid = userUuid ?: userId ?: streamId,
        mic = audioSrcMute || micOff,
        camera = videoSrcMute || cameraOff,
        streamReady = micForbidden || withVideo,
        isTalking = cameraForbidden,
        isOnline = isRemove,
        netStatus = netStatus ?: networkStatus,
        networkQuality = networkQuality ?: netGrade
    )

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

    val ringing: Boolean
        get() = isRinging == true

    val netStatus: AMSDKNetworkStatus = netStatus ?: AMSDKNetworkStatus.NORMAL

    val networkQuality: AMSDKNetworkQuality = networkQuality ?: AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY

    override fun toString(): String {
        return "AMSDKDeviceMsg(type=$deviceMsgType, deviceType=$deviceType, uuid=$uuid, simulate=$simulateMsg, " +
            "mute=$isMute, vmute=$isVmute, online=$isOnline, talking=$isTalking, streamReady=$streamReady)"
    }
}
