/*
 * Posting and cancelling delayed runnables; both methods have empty bodies.
 */
package com.taobao.message.kit.util;

public class UIHandler {
    public static void postDelayed(Runnable runnable, long arg1) {}
    public static void removeCallbacks(Runnable runnable) {}
}
