/*
 * Two public static Object slots, both null until some code assigns them.
 */
package com.alibaba.tcms.notice;

public class NotificationAppConfig {
    public static Object appIcon = null;
    public static Object appNoticeSound = null;
}
