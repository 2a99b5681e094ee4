package com.obravex.meeting.api.device

/**
 *@description : 音频输出设备
 */
class AMSDKAudioOutputDevice(
    deviceId: String,
    deviceName: String,
    transportType: AMSDKMediaDeviceTransportType = AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN,
    val outputPort: AMSDKAudioOutputDevicePort
) : AMSDKMediaDevice(
    deviceId,
    deviceName,
    AMSDKMediaDeviceType.TYPE_AUDIO_OUTPUT,
    transportType
)
