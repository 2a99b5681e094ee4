// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

public class AliyunConfigUtil {
    public static boolean canUseAliyunPlayer() {
        return false;
    }
    public static String generateAnchorUid() {
        return null;
    }
    public static void getAliyunNetworkRetryCount() {}
    public static void getAliyunNetworkTimeout() {}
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
