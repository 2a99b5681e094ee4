package com.alibaba.intl.android.avatar.enums;

/**
 * Size step of an avatar.
 */
public enum AvatarSizeType {
    MINI, SMALL, NORMAL, LARGE, EXTRA_LARGE
}
