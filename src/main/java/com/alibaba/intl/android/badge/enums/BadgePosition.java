package com.alibaba.intl.android.badge.enums;

/**
 * Corner of its anchor where a badge sits.
 */
public enum BadgePosition {
    FLAG_TOP_LEFT, FLAG_TOP_RIGHT, FLAG_BOTTOM_LEFT, FLAG_BOTTOM_RIGHT
}
