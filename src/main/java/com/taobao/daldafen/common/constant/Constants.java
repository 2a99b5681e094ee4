package com.taobao.daldafen.common.constant;

/**
 * 千牛常用常量
 */
public class Constants {
    /**
     * 千牛通知config
     */
    public static final String KEY_MOBILE_CONFIG_UNREAD = "config_unread";
}
