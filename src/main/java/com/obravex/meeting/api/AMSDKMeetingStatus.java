/*
 * Meeting connection states, from idle through joining to finished or error.
 */
package com.obravex.meeting.api;

public enum AMSDKMeetingStatus {
    STATUS_IDLE,
    STATUS_SIGNALING,
    STATUS_JOINING,
    STATUS_JOINED,
    STATUS_REJOINING,
    STATUS_FINISHED,
    STATUS_ERROR
}
