/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.android): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.android;

public class TimelineThumbnailer {
    private int mImageSize;
    private Object mOnProgressCallback;
    private long[] mTimeList;

    public void setTimeRange(Object p0, long p1, int p2) {
    }

    public void setImageSize(int p0) {
        this.mImageSize = p0;
    }

    public Object setOnProgressCallback(Object p0) {
        this.mOnProgressCallback = p0;
        return null;
    }

    public void start() {
    }

    public void setTimeList(long[] p0) {
        this.mTimeList = p0;
    }
}
