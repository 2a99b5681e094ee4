/*
 * Where audio plays: speaker, receiver, or a port left unspecified.
 */
package com.obravex.meeting.api.device;

public enum AMSDKAudioOutputDevicePort {
    UNSPECIFIED,
    SPEAKER,
    RECEIVER
}
