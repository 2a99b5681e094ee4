/*
 * Stand-in for the live room SDK (com.taobao.taolive.sdk.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taolive.sdk.utils;

public class WeakHandler {
    public WeakHandler(Object p0) {
    }

    public void removeMessages(int p0) {
    }

    public void sendEmptyMessageDelayed(int p0, Object p1) {
    }

    public void removeCallbacksAndMessages(Object p0) {
    }
}
