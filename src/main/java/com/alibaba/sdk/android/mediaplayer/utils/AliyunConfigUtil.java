// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

public class AliyunConfigUtil {
    public static boolean canUseAliyunPlayer() {
        return false;
    }
    public static String generateAnchorUid() {
        return null;
    }
    /**
     * How often the player retries a failed network read: "network_retry_count" of the remote
     * player configuration, 2 when unset or not a number.
     */
    public static int getAliyunNetworkRetryCount() {
        return getIntConfig("network_retry_count", 2);
    }

    /**
     * The player's network timeout in milliseconds: "network_timeout" of the remote player
     * configuration, 15000 when unset or not a number.
     */
    public static int getAliyunNetworkTimeout() {
        return getIntConfig("network_timeout", 15000);
    }

    private static int getIntConfig(String key, int defaultValue) {
        java.util.Map<String, String> configs = com.alibaba.intl.android.orange.OrangePlatform.getConfigs("aliyun_player");
        if (configs == null || configs.get(key) == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(configs.get(key).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    public static int getAliyunPlayerMaxSize() {
        return 0;
    }
    public static int getAliyunPreloadDuration() {
        return 0;
    }
    public static boolean isAliyunSdkInstalled() {
        return false;
    }
    public static boolean useAliyunRtc() {
        return false;
    }
}
