package com.obravex.meeting.api.device

/**
 *@description : 摄像头
 */
class AMSDKCameraDevice(
    deviceId: String,
    deviceName: String,
    // 摄像头也有 USB 前摄后摄
    transportType: AMSDKMediaDeviceTransportType = AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN,
    val facing: AMSDKCameraDeviceFacing = AMSDKCameraDeviceFacing.UNSPECIFIED
) : AMSDKMediaDevice(
    deviceId,
    deviceName,
    AMSDKMediaDeviceType.TYPE_VIDEO_INPUT,
    transportType
)
