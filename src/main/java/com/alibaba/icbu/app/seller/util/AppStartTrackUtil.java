/*
 * Measures app startup time from a start timestamp, set at class load or by setAppStartTime, until
 * trackStartupTime commits it together with the new-user flag.
 */
package com.alibaba.icbu.app.seller.util;

import android.alibaba.track.base.PerformanceTrackInterface;

public class AppStartTrackUtil {

    private static boolean mNewUser = false;

    private static long sAppStartTime = System.currentTimeMillis();

    public static boolean isNewUser() {
        return mNewUser;
    }

    public static void setNewUser(boolean mNewUser) {
        AppStartTrackUtil.mNewUser = mNewUser;
    }

    public static long getAppStartTime() {
        return sAppStartTime;
    }

    public static void setAppStartTime(long appStartTime) {
        sAppStartTime = appStartTime;
    }

    public static void trackStartupTime() {
        if (sAppStartTime > 0) {
            long appStartTime = System.currentTimeMillis() - sAppStartTime;
            boolean isNewUser = isNewUser();
            // Zeroing the start time makes later calls no-ops, so startup is reported once unless
            // setAppStartTime re-arms it.
            sAppStartTime = 0;

            PerformanceTrackInterface.getInstance().onCommitAppStartUp(isNewUser, appStartTime);
        }
    }

}
