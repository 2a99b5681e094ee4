package com.alibaba.android.prefetchx;

import android.util.Log;

public class PFUtil {

    /**
     * Debug output of the prefetch is on when its log tag is set to DEBUG.
     */
    public static boolean isDebug() {
        return Log.isLoggable("PrefetchX", Log.DEBUG);
    }
}
