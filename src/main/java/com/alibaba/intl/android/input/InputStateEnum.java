package com.alibaba.intl.android.input;

/**
 * State of a design-library input field. The XML attribute DPLInputState holds the ordinal, so
 * the order here is the order of the attribute's values.
 */
public enum InputStateEnum {
    NORMAL, ERROR, DISABLED, FOCUSED
}
