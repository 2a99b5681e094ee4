package com.alibaba.intl.android.avatar.enums;

/**
 * What an avatar shows.
 */
public enum AvatarContentType {
    CUSTOM_IMAGE, DEFAULT_ICON, TEXT, NUMBER
}
