package com.alibaba.android.powermsgbridge.utils;

import android.text.TextUtils;

import com.alibaba.intl.android.orange.OrangePlatform;

import java.util.Map;

/**
 * Switches of the message link, read from the remote config group "asc_live_performance".
 */
public class SseUtil {

    private static final String CONFIG_GROUP = "asc_live_performance";
    private static final int DEFAULT_RETRY_TIMES = 5;

    private SseUtil() {
    }

    /**
     * True when all channels share one link; only a single_link value of exactly "0" turns it
     * off.
     */
    public static boolean isSingleLinkSystem() {
        Map<String, String> config = OrangePlatform.getConfigs(CONFIG_GROUP);
        return config == null || !TextUtils.equals(config.get("single_link"), "0");
    }

    /**
     * How often a dropped link is built again: the sse_retry_times value, 5 when it is absent
     * or no number.
     */
    public static int getRetryTimes() {
        return getInt("sse_retry_times", DEFAULT_RETRY_TIMES);
    }

    /**
     * The whole number under key, or defaultValue when the group or the key is absent or its
     * value is no number.
     */
    public static int getInt(String key, int defaultValue) {
        Map<String, String> config = OrangePlatform.getConfigs(CONFIG_GROUP);
        if (config == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(config.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
