/*
 * Stops a Looper or HandlerThread with quitSafely, which ends the loop after the messages already
 * due have run. The quit is skipped on Android 10 (API level Q) devices whose brand is HUAWEI or
 * samsung, and null arguments are ignored.
 */
package com.alibaba.wxlib.util;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;

public class LooperQuiter {

    /**
     * Looper quitLooperSafely
     */
    public static void quitLooperSafely(Looper looper) {
        if (looper == null) {
            return;
        }
        if (canQuit()) {
            looper.quitSafely();
        }
    }

    /**
     * HandlerThread quiteHandlerThreadSafely
     */
    public static void quiteHandlerThreadSafely(HandlerThread handlerThread) {
        if (handlerThread == null) {
            return;
        }
        if (canQuit()) {
            // isAlive skips threads that were never started or have already ended.
            if (handlerThread != null && handlerThread.isAlive()) {
                handlerThread.quitSafely();
            }
        }
    }

    /**
     * Android 10的 华为和三星手机有问题
     */
    private static boolean canQuit() {
        // Example: SDK_INT 29 with brand "Samsung" matches case-insensitively and returns false,
        // so the looper keeps running.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            if ("HUAWEI".equalsIgnoreCase(Build.BRAND) ||
                    "samsung".equalsIgnoreCase(Build.BRAND)) {
                return false;
            }
        }
        return true;
    }
}
