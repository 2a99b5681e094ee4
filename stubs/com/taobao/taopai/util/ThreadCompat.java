/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.util;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadCompat {
    public static void quitSafely(HandlerThread p0) {
    }

    public static boolean isCurrentThread(Handler p0) {
        return false;
    }
}
