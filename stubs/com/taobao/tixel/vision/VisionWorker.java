/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.vision): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.vision;

public class VisionWorker {
    private Object mDefaultCallback;
    private int mDeviceOrientation;

    public Object setDefaultCallback(Object p0) {
        this.mDefaultCallback = p0;
        return null;
    }

    public void enqueueImage(Object p0) {
    }

    public void release() {
    }

    public void setDeviceOrientation(int p0) {
        this.mDeviceOrientation = p0;
    }

    public Object enqueueImage(Object p0, Object p1) {
        return null;
    }

    public static class CreateInfo {
        public Object mode;
        public Object needNativeInfo;
        public Object secret;
    }
}
