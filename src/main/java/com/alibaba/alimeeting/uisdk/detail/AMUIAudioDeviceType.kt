package com.alibaba.alimeeting.uisdk.detail

/**
 * Where the meeting's sound is played.
 */
enum class AMUIAudioDeviceType {
    SPEAKER_PHONE,
    EARPIECE,
    WIRED_HEADSET,
    BLUETOOTH
}
