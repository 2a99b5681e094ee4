package com.obravex.meeting.api.device

/** Hears changes of the media devices: the audio output in use, the camera in use, and devices plugged in or out. */
interface AMSDKMediaDeviceChangeCallback {
    fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice)

    fun onVideoInputDeviceChanged(device: AMSDKMediaDevice)

    fun onMediaDeviceChange(isAdd: Boolean, device: AMSDKMediaDevice)
}
