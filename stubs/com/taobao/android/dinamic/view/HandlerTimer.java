/*
 * Stand-in for the Dinamic card engine (com.taobao.android.dinamic.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamic.view;

public class HandlerTimer {
    public HandlerTimer(int p0, Object p1) {
    }

    public void start() {
    }

    public void stop() {
    }
}
