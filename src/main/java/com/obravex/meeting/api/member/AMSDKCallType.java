/*
 * Line used when calling a client: a cell phone or an extension.
 */
package com.obravex.meeting.api.member;

public enum AMSDKCallType {
    CELL_PHONE,
    EXTENSION_PHONE
}
