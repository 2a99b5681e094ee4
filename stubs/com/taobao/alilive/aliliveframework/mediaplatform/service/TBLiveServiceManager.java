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

    private final java.util.Map<String, AbsService> mServices = new java.util.HashMap<>();

    /** One service per name, made on first use: the data and media services by their own class. */
    public synchronized AbsService getService(String name) {
        AbsService service = mServices.get(name);
        if (service == null) {
            if ("data_service".equals(name)) {
                service = new com.taobao.alilive.aliliveframework.mediaplatform.service.data.TBLiveDataService();
            } else if ("media_service".equals(name)) {
                service = new com.taobao.alilive.aliliveframework.mediaplatform.service.media.TBLiveMediaService();
            } else {
                service = new AbsService();
            }
            mServices.put(name, service);
        }
        return service;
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
