/*
 * Holds the fixed string names used for reporting: module names, stage names, error and warning
 * codes, in-meeting actions and event names. Every member is a compile-time constant, so each
 * value is inlined where it is used, and the object carries no state.
 */
package com.obravex.meeting.impl.loggor

/**
 * Because the object is internal, it is visible only within its module, so the explicit internal
 * on the first member adds nothing.
 */
internal object AMSDKEventConstant {
    // 模块的名称
    internal const val MODULE_MEETING = "conference"
    const val MODULE_PROJECTOR = "projector"

    // 登录流程阶段的事件
    const val STAGE_FINISHED = "meetingFinish"
    const val STAGE_ERROR = "meetingError"
    const val STAGE_JOINED = "meetingJoin"

    // 一些错误码的上报
    const val INIT_ERROR = "initError"
    const val INIT_WARN = "initWarn"
    const val HOST_WARN = "hostWarn"
    const val API_ERROR = "apiError"
    const val MEDIA_STATUS = "mediaStatus"
    const val SYNC_VIDEO_STATUS = "syncVideoStatus"
    /**
     * Values are matched as exact, case-sensitive text, and their casing is not uniform: this
     * value and several further down start with an uppercase letter.
     */
    const val DEVICE_MSG_WARN = "DeviceMsgWarn"

    // 会议过程中的事件
    const val MEETING_STAGE = "meetingStage"
    const val EVENT_JOIN_MEETING = "joinMeeting"
    /**
     * What gets reported is the string, not the constant name, so this audio mute is logged as
     * plain "mute" and its unmute as "unmute".
     */
    const val MUTE_AUDIO = "mute"
    const val UNMUTE_AUDIO = "unmute"
    const val MUTE_VIDEO = "muteVideo"
    const val UNMUTE_VIDEO = "unmuteVideo"
    const val MUTE_ALL_AUDIO = "muteAll"
    const val HANG_UP = "hangup"
    const val ASK_MUTE = "askMute"
    const val ASK_UNMUTE = "askUnmute"
    const val MUTE_SPEAKER = "speakerMute"
    const val UNMUTE_SPEAKER = "speakerUnmute"
    const val PROJECTOR_LOADED = "projectLoaded"
    const val HANG_UP_IN_MEETING = "hangupInConference"
    const val CALL_IN_MEETING = "callInConference"
    const val ENTER_ROOM = "enterRoom"
    const val EVENT_REJOIN_ROOM = "rejoinRoom"
    const val EVENT_LEAVE_ROOM = "leaveRoom"

    // LocalCamera异常上报
    const val LOCAL_CAMERA_DisConnect = "LocalCameraDisconnect"

    // RemoteScreenShare
    const val EVENT_REMOTE_SCREEN_SHARE_START = "RemoteScreenShareStart"
    const val EVENT_REMOTE_SCREEN_SHARE_STOP = "RemoteScreenShareStop"

    // 日志分析 上报
    const val EVENT_MEETING_CALLBACK = "receiveMeetingCallback"

    // 接收meeting信令
    const val EVENT_MEETING_CONTROL = "receiveMeetingControl"
    /**
     * This string also differs from its name, and so does EVENT_MEETING_STATUS below, which sends
     * "receiveMemberStatus".
     */
    const val CHANNEL_STATUS_CHANGE = "statusChannelStatus"

    // SDK报错主动上报
    const val OPEN_CAMERA_WARN = "OpenLocalCameraWarn"
    const val EVENT_WSS_RECONNECT_WARN = "WSReconnectWarn"
    const val EVENT_WSS_CLOSED = "ConferenceWssClosed"

    const val EVENT_MEETING_STATUS = "receiveMemberStatus"
    const val EVENT_SIGNAL_ERROR = "signalError"
    const val EVENT_MESSAGE_WARN = "messageWarn"
    const val NETWORK_CALL = "networkCall"
    const val ACTION_SEND_MESSAGE = "sendMessage"


    // 弱网状态
    const val WEAK_STATUS = "weakNet"

    // 关闭/打开sdk 自动音频调整
    const val ENABLE_AUTO_AUDIO_ADJUST = "enableAutoAudioAdjust"
    const val DISABLE_AUTO_AUDIO_ADJUST = "disableAutoAudioAdjust"
}
