/*
 * Kind of media device: an audio output or a video input.
 */
package com.obravex.meeting.api.device;

public enum AMSDKMediaDeviceType {
    TYPE_AUDIO_OUTPUT,
    TYPE_VIDEO_INPUT
}
