/*
 * Stand-in for the media player (com.taobao.mediaplay): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay;

import java.util.Map;

public class PreDownloadCacheManager {
    private static PreDownloadCacheManager sInstance;
    public static PreDownloadCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new PreDownloadCacheManager();
        }
        return sInstance;
    }

    public Map<String,String> getCacheMap(String p0) {
        return null;
    }

    public boolean hasCache(String p0) {
        return false;
    }

    public void putCacheMap(String p0, Map<String,String> p1) {
    }

    public void removeCacheVideoId(String p0) {
    }

    public Map<String, Map<String, String>> getVideoIdCacheMap() {
        return null;
    }
}
