/*
 * Lazily created singleton holding one WxImTracker supplied by the caller; getTracker returns null
 * until setTracker runs, and a later set replaces the earlier tracker.
 */
package com.alibaba.tcms.utils;

public class WxImTrackManager {

    private WxImTracker mTracker;

    private WxImTrackManager() {

    }

    private static class SingletonHolder {
        private static final WxImTrackManager INSTANCE = new WxImTrackManager();
    }

    public static WxImTrackManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setTracker(WxImTracker tracker) {
        mTracker = tracker;
    }

    public WxImTracker getTracker() {
        return mTracker;
    }
}
