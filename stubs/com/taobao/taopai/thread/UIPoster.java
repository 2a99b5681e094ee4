/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.thread): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.thread;

public class UIPoster {
    public static void destory() {
    }

    public static Object post(Object p0) {
        return null;
    }

    public static void postDelayed(Object p0, int p1) {
    }

    public static void removeCallbacks(Runnable p0) {
    }
}
