package com.alibaba.icbu.openatm.constant;

/**
 * The user-tracking events of the IM screens; an event is sent by its name.
 */
public enum TBSConstants {
    /** A conversation of the conversation list was opened. */
    contact
}
