/*
 * Stand-in for the audio/video SDK (com.taobao.taobaoavsdk.cache): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taobaoavsdk.cache;

import android.content.Context;

import com.taobao.taobaoavsdk.cache.library.HttpProxyCacheServer;

public class PlayerEnvironment {
    private static HttpProxyCacheServer sProxy;

    /** The one local cache proxy of the process. */
    public static synchronized HttpProxyCacheServer getProxy(Context p0) {
        if (sProxy == null) {
            sProxy = new HttpProxyCacheServer();
        }
        return sProxy;
    }

    public static String getCompleteCachePath(Context p0, String p1) {
        return null;
    }
}
