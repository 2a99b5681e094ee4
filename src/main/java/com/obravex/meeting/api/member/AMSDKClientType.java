/*
 * Kinds of meeting client that getClientType reports: user, MCU, screen share or meeting room.
 */
package com.obravex.meeting.api.member;

public enum AMSDKClientType {
    TYPE_USER,
    TYPE_MCU,
    TYPE_SCREEN_SHARE,
    TYPE_MEETING_ROOM
}
