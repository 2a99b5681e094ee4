/*
 * Holds one row of the notification check that DpNotificationPlugin builds and serializes to JSON
 * through these public fields. It also holds two sets of constants: integer codes combining the
 * system and in-app switches, and the string values a row's status takes.
 */
package com.alibaba.android.darkportal.notification;

import java.util.Map;

/**
 * darkPortal business files
 * dark functions
 *
 */
public class NotifySettingItem {
    public String type;
    public String name;
    public String desc;
    public String status;
    public String url;
    /**
     * Set only on channel rows.
     */
    public Map<String, String> extra;


    /**
     * 未知状态
     */
    public static final int OPEN_STATUS_UNKNOWN = 0;

    /**
     * 系统的开关关闭
     */
    public static final int OPEN_STATUS_OS_CLOSE = 1;

    /**
     * app的开关关闭
     */
    public static final int OPEN_STATUS_APP_CLOSE = 2;
    /**
     * 系统及app的开关都关闭
     */
    public static final int OPEN_STATUS_ALL_CLOSE = 3;

    /**
     * 系统及app的开关都开启
     */
    public static final int OPEN_STATUS_OPEN = 4;

    /***
     * 状态：开启
     */
    public static final String STATUS_ON = "on";

    /***
     * 状态：关闭
     */
    public static final String STATUS_OFF = "off";

    /**
     * 渠道状态，仅用于渠道部分开启的状态
     */
    public static final String STATUS_PART_ON = "part_on";
}
