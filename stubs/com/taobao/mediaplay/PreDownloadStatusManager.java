/*
 * Stand-in for the media player (com.taobao.mediaplay): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay;

public class PreDownloadStatusManager {
    private static PreDownloadStatusManager sInstance;
    public static PreDownloadStatusManager getInstance() {
        if (sInstance == null) {
            sInstance = new PreDownloadStatusManager();
        }
        return sInstance;
    }

    public void removeListener(String p0) {
    }

    public Object addListener(String p0, String p1, Object p2) {
        return null;
    }
}
