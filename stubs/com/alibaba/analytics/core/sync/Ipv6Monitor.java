// Stand-in for the analytics SDK's IPv6 monitor (com.alibaba.analytics.core.sync): writes what it is given to the log.
// Only the members the program calls, written from its callers.
package com.alibaba.analytics.core.sync;

import android.util.Log;

public class Ipv6Monitor {
    private static final String TAG = "Ipv6Monitor";

    public static void sendIpv6Init(boolean isSuccess, int errorCode, long time) {
        Log.d(TAG, "ipv6 init success=" + isSuccess + " errorCode=" + errorCode + " time=" + time);
    }

    public static void sendIpv6Error(int errorCode, long time) {
        Log.d(TAG, "ipv6 error errorCode=" + errorCode + " time=" + time);
    }
}
