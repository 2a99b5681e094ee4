/*
 * Stand-in for the Aliyun media SDK (com.aliyun.android.libqueen.aio): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.android.libqueen.aio;

public class QueenBeautyInterface {
    private Object mBeautyParams;

    public void release() {
    }

    public void init(Object p0, QueenConfig p1) {
    }

    public Object setBeautyParams(Object p0) {
        this.mBeautyParams = p0;
        return null;
    }

    public int onProcessTexture(int p0, boolean p1, Object p2, int p3, int p4, int p5, int p6, int p7) {
        return 0;
    }
}
