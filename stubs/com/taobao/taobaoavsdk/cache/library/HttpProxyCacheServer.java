/*
 * Stand-in for the audio/video SDK (com.taobao.taobaoavsdk.cache.library): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taobaoavsdk.cache.library;

public class HttpProxyCacheServer {
    public boolean isCacheAvaiable() {
        return false;
    }

    public boolean isHitCache(String p0) {
        return false;
    }

    public String getProxyUrl(String p0) {
        return null;
    }

    public boolean isCompleterHitCache(String p0) {
        return false;
    }
}
