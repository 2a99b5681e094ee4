/*
 * Actions a host can allow or deny; isAllowed maps each to one flag.
 */
package com.obravex.meeting.api.host;

public enum AMSDKPermission {
    UnMuteAudio,
    UnMuteVideo,
    ShareScreen,
    Chat
}
