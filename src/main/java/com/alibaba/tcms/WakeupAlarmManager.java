package com.alibaba.tcms;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the device awake while the push channel logs in or its native layer works, and between
 * startAwake and stopAwake. One manager serves the process; getInstance makes it on the first
 * context given, featchInstance returns it (null before that).
 */
public class WakeupAlarmManager {
    private static final String TAG = "tcms:WakeupAlarmManager";
    private static volatile WakeupAlarmManager instance;

    private final PowerManager.WakeLock loginLock;
    private final PowerManager.WakeLock jniLock;
    private final PowerManager.WakeLock awakeLock;

    private WakeupAlarmManager(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        loginLock = newLock(pm, TAG + ":login");
        jniLock = newLock(pm, TAG + ":jni");
        awakeLock = newLock(pm, TAG + ":awake");
    }

    private static PowerManager.WakeLock newLock(PowerManager pm, String name) {
        if (pm == null) {
            return null;
        }
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, name);
        lock.setReferenceCounted(false);
        return lock;
    }

    public static WakeupAlarmManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WakeupAlarmManager.class) {
                if (instance == null && context != null) {
                    instance = new WakeupAlarmManager(context);
                }
            }
        }
        return instance;
    }

    public static WakeupAlarmManager featchInstance() {
        return instance;
    }

    private static void acquire(PowerManager.WakeLock lock) {
        if (lock != null && !lock.isHeld()) {
            lock.acquire(60 * 1000L);
        }
    }

    private static void release(PowerManager.WakeLock lock) {
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }

    public void acquireLoginWakeLock() { acquire(loginLock); }
    public void releaseLoginWakeLock() { release(loginLock); }
    public void acquireJNIWakeLock() { acquire(jniLock); }
    public void releaseJNIWakeLock() { release(jniLock); }

    /**
     * Renews the keep-awake period while it is on.
     */
    public void resetRTCWakeup() {
        if (awakeLock != null && awakeLock.isHeld()) {
            awakeLock.acquire(60 * 1000L);
        }
    }

    public void startAwake() { acquire(awakeLock); }
    public void stopAwake() { release(awakeLock); }
}
