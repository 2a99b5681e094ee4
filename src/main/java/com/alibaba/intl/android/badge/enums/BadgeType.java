package com.alibaba.intl.android.badge.enums;

/**
 * What a badge shows: a plain dot, a count or a short text.
 */
public enum BadgeType {
    DOT, NUMBER, TEXT
}
