/*
 * Stand-in for the media player (com.taobao.mediaplay): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay;

public class PreDownloadCacheManager {
    public static Object getInstance() {
        return null;
    }
}
