package com.alibaba.intl.android.badge.enums;

/**
 * Size of a badge.
 */
public enum BadgeSizeType {
    NORMAL, LARGE
}
