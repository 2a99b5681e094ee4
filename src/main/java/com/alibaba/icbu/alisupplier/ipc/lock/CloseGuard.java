package com.alibaba.icbu.alisupplier.ipc.lock;

import com.alibaba.icbu.alisupplier.utils.LogUtil;

/**
 * Notices a resource that was never released: {@link #open} records where it was taken,
 * {@link #close} marks it released, and {@link #warnIfOpen} (called from a finalizer) logs the
 * place where an unreleased one was taken.
 */
public final class CloseGuard {
    private static final String TAG = "CloseGuard";

    private Throwable allocationSite;

    public static CloseGuard get() {
        return new CloseGuard();
    }

    private CloseGuard() {
    }

    /** Marks the resource taken; closer names the method that releases it. */
    public void open(String closer) {
        allocationSite = new Throwable("Explicit termination method '" + closer + "' not called");
    }

    public void close() {
        allocationSite = null;
    }

    public void warnIfOpen() {
        Throwable site = allocationSite;
        if (site != null) {
            LogUtil.w(TAG, "A resource was acquired at the attached stack trace but never released.", site);
        }
    }
}
