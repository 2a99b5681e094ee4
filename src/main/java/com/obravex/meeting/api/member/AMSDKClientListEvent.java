/*
 * Why onClientListChange fired: the initial list, or clients were added or removed.
 */
package com.obravex.meeting.api.member;

public enum AMSDKClientListEvent {
    EVENT_INIT,
    EVENT_ADD,
    EVENT_REMOVE
}
