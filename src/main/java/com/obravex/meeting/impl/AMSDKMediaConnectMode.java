package com.obravex.meeting.impl;

/** Which side sets up the media session: this client or the media server. */
public enum AMSDKMediaConnectMode {
    CLIENT,
    SERVER
}
