/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.location): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public static Object AMapLocationMode;
    private long mHttpTimeOut;
    private int mInterval;
    private boolean mNeedAddress;
    private boolean mOnceLocation;

    public void setNeedAddress(boolean p0) {
        this.mNeedAddress = p0;
    }

    public void setOnceLocation(boolean p0) {
        this.mOnceLocation = p0;
    }

    public void setHttpTimeOut(long p0) {
        this.mHttpTimeOut = p0;
    }

    public void setInterval(int p0) {
        this.mInterval = p0;
    }
}
