/*
 * Names the keys of the Orange "hybrid_custom_freelogin" namespace, which holds free-login page
 * settings, and reads single values from it. getConfigValue returns the caller's default when the
 * namespace is unavailable or lacks the key.
 */
package com.taobao.daldafen.launcher.container.h5;

import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * 自定义页面 Orange 参数
 *
 */

public class HybridCustomOrange {


    /**
     * 免登页面相关
     */
    public static final String FREELOGIN_CUSTOMIZER_ORANGE = "hybrid_custom_freelogin";

    /**
     * freelogin 处理URL
     */
    public static final String KEY_URL_LIST = "loginUrlList";
    public static final String URL_SEPARATOR = ",";
    /**
     * freelogin newSwitchCallback
     */
    public static final String KEY_NEW_SWITCH_CALLBACK = "newSwitchCallback";
    /**
     * login cookie 等待时间
     */
    public static final String KEY_DELAY_TIME = "loginDelayTime";
    /**
     * 刷新cookie
     */
    public static final String KEY_REFRESH_COOKIE = "refreshCookie";

    /**
     * 是否开启 UC 判断
     */
    public static final String KEY_CHECK_UC = "checkUCSupport";


    public static String getConfigValue(String key, String defValue) {
        // The namespace is fetched on every call, so each lookup sees the latest config.
        Map<String, String> orange = OrangeConfig.getInstance().getConfigs(FREELOGIN_CUSTOMIZER_ORANGE);
        if (orange == null) {
            return defValue;
        }
        // Presence of the key decides the result, so a key present with a null value returns null,
        // not defValue.
        if (orange.containsKey(key)) {
            return orange.get(key);
        }
        return defValue;
    }
}
