/*
 * Stand-in for the audio/video SDK (com.taobao.taobaoavsdk.cache): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taobaoavsdk.cache;

import android.content.Context;

public class PlayerEnvironment {
    public static void getProxy(Context p0) {
    }

    public static String getCompleteCachePath(Context p0, String p1) {
        return null;
    }
}
