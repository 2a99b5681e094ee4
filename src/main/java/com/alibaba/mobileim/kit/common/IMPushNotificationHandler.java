/*
 * getInstance returns null for any context, and cancelNotification does nothing unless overridden.
 */
package com.alibaba.mobileim.kit.common;

public interface IMPushNotificationHandler {
    default void cancelNotification() {}
    static com.alibaba.mobileim.kit.common.IMPushNotificationHandler getInstance(com.alibaba.mobileim.utility.UserContext arg0) { return null; }
}
