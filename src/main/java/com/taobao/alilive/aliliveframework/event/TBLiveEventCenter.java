package com.taobao.alilive.aliliveframework.event;

public class TBLiveEventCenter {
    private static TBLiveEventCenter sInstance;
    public static TBLiveEventCenter getInstance() {
        if (sInstance == null) {
            sInstance = new TBLiveEventCenter();
        }
        return sInstance;
    }

    public void unregisterObserver(IEventObserver p0) {
    }

    public void registerObserver(IEventObserver p0) {
    }
}
