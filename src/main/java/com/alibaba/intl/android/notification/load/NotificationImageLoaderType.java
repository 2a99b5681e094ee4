package com.alibaba.intl.android.notification.load;

/**
 * What a notification image loader fetches: a still image or an animated GIF.
 */
public enum NotificationImageLoaderType {
    IMAGE,
    GIF
}
