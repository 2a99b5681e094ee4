/*
 * Plain data row for one notification setting check, serialized to JSON for tracking; status holds
 * one of the STATUS constants.
 */
package com.taobao.daldafen.module.im.biz.notifysetting;

import java.util.Map;

public class NotifySettingItem {
    public String type;
    public String name;
    public String desc;
    public String url;
    public String status;
    public Map<String, String> extra;

    public static final String STATUS_ON = "on";
    public static final String STATUS_OFF = "off";
    public static final String STATUS_PART_ON = "part_on";

    /**
     * Extra-map keys written by getChannelStatus.
     */
    public static final String EXTRA_KEY_LOCKSCREEN = "canShowOnLockscreen";

    public static final String EXTRA_KEY_HEADS_UP = "hasHeadsUp";
}
