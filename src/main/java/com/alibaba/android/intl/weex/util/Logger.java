/*
 * Debug logging for the Weex integration: messages go to Android's log under one shared tag, but
 * only while the SourcingBase runtime context reports debug mode.
 */
package com.alibaba.android.intl.weex.util;

import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;

public class Logger {

    private static final String TAG = "WEEX-INTL";

    public static final void d(String key, String msg) {
        d(key, msg, null);
    }

    public static boolean isDebug() {
        // A missing runtime context counts as not debug, so nothing is logged.
        return SourcingBase.getInstance().getRuntimeContext() != null && SourcingBase.getInstance().getRuntimeContext().isDebug();
    }

    public static final void d(String key, String msg, Throwable throwable) {
        if (isDebug()) {
            StringBuilder s = new StringBuilder();
            // For example, key "A" and msg "b" produce "A:---->>>b".
            s.append(key).append(":---->>>").append(msg);

            Log.d(TAG, s.toString(), throwable);
        }
    }
}
