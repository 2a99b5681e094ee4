package com.alibaba.im.common.api;

import mtopsdk.mtop.global.SDKUtils;

/**
 * The server's clock as the business code sees it: the device clock plus the offset the gateway
 * measured when init last ran (at sign-in and when the IM starts).
 */
public class BizTime {

    private static final BizTime sInstance = new BizTime();

    private volatile long mOffset;

    private BizTime() {
    }

    public static BizTime getInstance() {
        return sInstance;
    }

    /**
     * Takes the offset between the gateway's corrected time and the device clock afresh.
     */
    public void init() {
        mOffset = SDKUtils.getCorrectionTimeMillis() - System.currentTimeMillis();
    }

    /**
     * The server's time now, in milliseconds.
     */
    public long getServerTime() {
        return System.currentTimeMillis() + mOffset;
    }
}
