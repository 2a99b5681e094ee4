/*
 * Acquires and releases a partial CPU wake lock with a timeout, and returns null instead of
 * throwing when acquisition fails.
 */
package com.taobao.daldafen.android.newrainbow.base.util;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class WakeLockUtils {

    private static final String sTAG = "WakeLockUtils";

    public static PowerManager.WakeLock acquireWakeLock(Context context, long timeOut) {
        try {
            PowerManager pmrManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pmrManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "QNWakeLock");
            // The lock is not reference counted, so one release frees it however many times it was
            // acquired. The timeout ends it if release is never called.
            wl.setReferenceCounted(false);
            wl.acquire(timeOut);
            return wl;
        } catch (Throwable t) {
            Log.e(sTAG, t.getMessage(), t);
        }

        return null;
    }

    /**
     * Null-safe, and any error from release is ignored.
     */
    public static void releaseWakeLock(PowerManager.WakeLock wl) {
        if (wl != null) {
            try {
                wl.release();
            } catch (Throwable t) {

            }
        }
    }
}
