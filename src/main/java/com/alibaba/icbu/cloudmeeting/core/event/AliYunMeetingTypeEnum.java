package com.alibaba.icbu.cloudmeeting.core.event;

import android.text.TextUtils;

/**
 * The kind of a one-to-one call. A type reaches the meeting code either by its name or, from
 * older signals, by its numeric code as text.
 */
public enum AliYunMeetingTypeEnum {

    VIDEO(1, "video"),
    VOICE(2, "voice");

    private final int code;
    private final String name;

    AliYunMeetingTypeEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * True when the given type names this kind, by name (case ignored) or by code.
     */
    public boolean isSameType(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return name.equalsIgnoreCase(type) || String.valueOf(code).equals(type);
    }
}
