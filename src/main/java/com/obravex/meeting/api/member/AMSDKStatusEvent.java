/*
 * Names the member states a status event can be about: presence, media, speaking, network.
 */
package com.obravex.meeting.api.member;

public enum AMSDKStatusEvent {
    STATUS_ONLINE,
    STATUS_AUDIO,
    STATUS_VIDEO,
    STATUS_TALKING,
    STATUS_RINGING,
    STATUS_STREAM_READY,
    STATUS_MAIN_SPEAKER,
    STATUS_NETWORK_QUALITY
}
