package com.alibaba.intl.android.badge.enums;

/**
 * Colour of a dot badge.
 */
public enum DotBadgeColorType {
    FLAG_GREEN, FLAG_RED
}
