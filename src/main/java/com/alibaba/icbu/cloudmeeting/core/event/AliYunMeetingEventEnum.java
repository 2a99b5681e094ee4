package com.alibaba.icbu.cloudmeeting.core.event;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The events of a call that travel between the two sides and the meeting server. The event name
 * on the wire is the constant's name in lower case.
 */
public enum AliYunMeetingEventEnum {

    CALL,
    CANCELLED,
    DECLINED,
    BUSY,
    TIMEOUT_THREE_MINUTE,
    SUCCESS_JOINED,
    JOIN_AT_OTHER_DEVICE,
    HAND_UP,
    LOCAL_END,
    ACTIVE_END,
    ERROR,
    INTERRUPT,
    MULTI_MEETING_CALL,
    MULTI_MEETING_END,
    TRANS_ON,
    TRANS_OFF,
    LANG_SWITCH;

    private final String eventName;

    AliYunMeetingEventEnum() {
        this.eventName = name().toLowerCase(Locale.ROOT);
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * True when the given event name names this event.
     */
    public boolean isSameEvent(String event) {
        return !TextUtils.isEmpty(event) && eventName.equals(event);
    }
}
