package com.alibaba.intl.android.notification.load;

/**
 * Empty final class with no members or behavior.
 */
public final class NotificationLoadPlaceholder {}
