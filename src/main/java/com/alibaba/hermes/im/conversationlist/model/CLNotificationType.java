package com.alibaba.hermes.im.conversationlist.model;

/**
 * Plain int codes for conversation list notification kinds; each value must stay distinct.
 */
public class CLNotificationType {

    public static final int NOTIFICATION_IM_LOGIN_STATUS = 0;

    public static final int NOTIFICATION_UPGRADE_FOR_DINGTALK = 1;

    public static final int NOTIFICATION_SYSTEM_ALERT = 2;

}
