/*
 * Stand-in for the live room framework (com.taobao.alilive.aliliveframework.mediaplatform.service): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.service;

public class TBLiveServiceManager {
    private static TBLiveServiceManager sInstance;
    public static TBLiveServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new TBLiveServiceManager();
        }
        return sInstance;
    }

    public Object getService(String p0) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
