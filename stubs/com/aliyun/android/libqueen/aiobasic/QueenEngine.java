/*
 * Stand-in for the Aliyun media SDK (com.aliyun.android.libqueen.aiobasic): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.android.libqueen.aiobasic;

public class QueenEngine {
    public void enableBeautyType(int p0, boolean p1) {
    }

    public void setBeautyParam(int p0, Object p1) {
    }

    public void enableBeautyType(int p0, boolean p1, int p2) {
    }
}
