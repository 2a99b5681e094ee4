/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.android.view;

public class SurfaceSupport {
    public int getRotationDegrees(int p0) {
        return 0;
    }
}
