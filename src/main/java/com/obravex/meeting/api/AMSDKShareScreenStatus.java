/*
 * Whether screen sharing has started or has stopped again.
 */
package com.obravex.meeting.api;

public enum AMSDKShareScreenStatus {
    STARTED,
    STOPPED
}
