/*
 * Static shortcuts that fetch the config center from the ConfigManager singleton on every call and
 * pass on the key and default. Data and business values are looked up through separate calls.
 */
package com.taobao.message.kit.config;

import com.taobao.message.kit.ConfigManager;

/**
 * Static access to the message kit's config center.
 */
public class ConfigCenterManager {
    public static String getDataConfig(String key, String defaultValue) {
        return ConfigManager.getInstance().getConfigCenter().getDataConfig(key, defaultValue);
    }

    public static String getBusinessConfig(String key, String defaultValue) {
        return ConfigManager.getInstance().getConfigCenter().getBusinessConfig(key, defaultValue);
    }
}
