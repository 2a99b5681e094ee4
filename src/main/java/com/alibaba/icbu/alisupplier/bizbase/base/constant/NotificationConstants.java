/*
 * Holds the id and display name of two notification channels, one for app messages and one for
 * update notices.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.constant;

public class NotificationConstants {
    public static final String NOTIFICATION_CHANNEL_ID = "10000";
    public static final String NOTIFICATION_CHANNEL_NAME = "应用消息通知";
    public static final String NOTIFICATION_CHANNEL_UPDATE_ID = "10001";
    public static final String NOTIFICATION_CHANNEL_UPDATE_NAME = "应用更新通知";
}
