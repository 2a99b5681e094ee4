package com.alibaba.intl.android.avatar.enums;

/**
 * Outline of an avatar.
 */
public enum AvatarShapeType {
    ROUND, SQUARE
}
