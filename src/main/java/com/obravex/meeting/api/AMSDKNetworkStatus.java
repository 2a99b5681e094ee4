/*
 * Network state of a meeting client: normal, weak or disconnected.
 */
package com.obravex.meeting.api;

public enum AMSDKNetworkStatus {
    NORMAL,
    WEAK,
    DISCONNECT
}
