package com.alibaba.alimeeting.uisdk.api

/**
 * A change of one meeting client's state, as passed to AMUIMeetingCallBack.onClientStatusChanged.
 */
enum class AMUIClientStatusEvent {

    ONLINE,

    OFFLINE,

    VIDEO_MUTE,

    VIDEO_UNMUTE,

    AUDIO_MUTE,

    AUDIO_UNMUTE,

    START_TALKING,

    STOP_TALKING,

    NETWORK_STATUS,

    MAIN_SPEAKER
}
