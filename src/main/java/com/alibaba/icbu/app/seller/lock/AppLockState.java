package com.alibaba.icbu.app.seller.lock;

/**
 * When the app asks for its security password again: lockTime is the uptime (ms) from which the
 * app counts as locked, Long.MAX_VALUE while it is unlocked.
 */
public final class AppLockState {
    public static long lockTime = Long.MAX_VALUE;

    private AppLockState() {
    }
}
