package com.obravex.meeting.api.device

/**
 * @description 媒体设备
 * @see AMSDKAudioOutputDevice 可用于 TYPE_AUDIO_*_OUTPUT
 * @see AMSDKCameraDevice 可用用于 TYPE_VIDEO_INPUT
 */
open class AMSDKMediaDevice(

    // 设备 uid
    val deviceId: String,

    // 设备名
    val deviceName: String,

    // 设备类型
    val deviceType: AMSDKMediaDeviceType,

    // 接入方式
    val transportType: AMSDKMediaDeviceTransportType = AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN

)
