package com.alibaba.openatm.openim.model;

import androidx.annotation.Nullable;

/**
 * The kinds of part of a structured message, with the number each has in the message's JSON
 * ("elementType").
 */
public enum MsgStructElementType {
    ELEMENT_TYPE_TEXT(1),
    ELEMENT_TYPE_AT(2),
    ELEMENT_TYPE_IMAGE(3),
    ELEMENT_TYPE_VIDEO(4);

    private final int value;

    MsgStructElementType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The kind with that number; null for an unknown number.
     */
    @Nullable
    public static MsgStructElementType forValue(int value) {
        for (MsgStructElementType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
