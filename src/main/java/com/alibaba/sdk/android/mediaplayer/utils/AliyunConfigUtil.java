// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

public class AliyunConfigUtil {
    public static boolean canUseAliyunPlayer() {
        return false;
    }
    public static void generateAnchorUid() {}
    public static void getAliyunNetworkRetryCount() {}
    public static void getAliyunNetworkTimeout() {}
    public static void getAliyunPlayerMaxSize() {}
    public static void getAliyunPreloadDuration() {}
    public static void isAliyunSdkInstalled() {}
    public static void useAliyunRtc() {}
}
