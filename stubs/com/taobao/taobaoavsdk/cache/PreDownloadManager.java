/*
 * Stand-in for the audio/video SDK (com.taobao.taobaoavsdk.cache): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taobaoavsdk.cache;

import android.app.Application;

public class PreDownloadManager {
    private static final HttpCacheClient sClient = new HttpCacheClient();

    public static HttpCacheClient getHttpCacheClient() {
        return sClient;
    }

    public static void cancel(Application p0, String p1) {
    }
}
