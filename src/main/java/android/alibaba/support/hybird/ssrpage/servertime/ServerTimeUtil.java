/*
 * Keeps the last server time seen together with the elapsedRealtime at which it was stored, so the
 * current server time can later be estimated by adding the monotonic time that has passed since
 * then. A read-write lock guards both static fields so they are written and read as a pair. Until
 * the first positive update arrives, estimates fall back to the device's wall clock.
 */
package android.alibaba.support.hybird.ssrpage.servertime;

import android.alibaba.support.util.LogUtil;
import android.os.SystemClock;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ServerTimeUtil {
    private static final String TAG = "ServerTimeUtil";
    private static ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();

    /**
     * Zero means no server time has been recorded yet.
     */
    private static long sLastRequestServerTime;
    private static long sLastSystemClockElapsedRealTime;

    /**
     * Example: a stored time of 1,000,000 ms recorded at elapsed 5,000 ms, read at elapsed 8,000
     * ms, gives 1,003,000 ms.
     */
    public static long calibrateLastRequestServerTime() {
        long serverTime = 0;
        rwl.readLock().lock();
        try {
            serverTime = sLastRequestServerTime;
            LogUtil.d(TAG, "getLastRequestServerTime serverTime: " + serverTime);

            // No update has happened yet, so the device wall clock is returned.
            if (serverTime == 0) {
                serverTime = System.currentTimeMillis();
                return serverTime;
            }

            long now = SystemClock.elapsedRealtime();
            serverTime = sLastRequestServerTime + (now - sLastSystemClockElapsedRealTime);
            LogUtil.d(TAG, "calibrateLastRequestServerTime serverTime: " + serverTime);
            return serverTime;
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        } finally {
            rwl.readLock().unlock();
        }
        // Reached only when an exception is caught above; it returns whatever serverTime held at
        // that point.
        return serverTime;
    }

    public static void updateLastRequestServerTime(long serverTime) {
        LogUtil.d(TAG, "updateLastRequestServerTime: " + serverTime);
        // Zero and negative values are ignored, so they never replace a stored time.
        if (serverTime > 0) {
            rwl.writeLock().lock();
            try {
                sLastRequestServerTime = serverTime;
                // Taken under the same write lock as the server time, so a reader never sees a new
                // time paired with an old base.
                sLastSystemClockElapsedRealTime =
                        android.os.SystemClock.elapsedRealtime();
                LogUtil.i(TAG, "updateLastRequestServerTime sLastRequestServerTime: " + sLastRequestServerTime);
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            } finally {
                rwl.writeLock().unlock();
            }
        }
    }
}
