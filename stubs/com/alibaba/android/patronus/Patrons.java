/*
 * Stand-in for the Patrons library (com.alibaba.android.patronus), which on 32-bit devices makes
 * room in the address space that the Java heap reserves. This host has no such limit to relax, so
 * init only keeps the settings and reports that nothing was changed; written from what its callers use.
 */
package com.alibaba.android.patronus;

import android.content.Context;
import android.util.Log;

public final class Patrons {

    /** init returned without touching the heap. */
    public static final int ERROR_NOT_SUPPORTED = -1;

    private static PatronsConfig sConfig;

    private Patrons() {
    }

    /**
     * Settings of a start.
     */
    public static class PatronsConfig {
        /** whether the result of the start is recorded for later reporting */
        public boolean recordInitResult = true;
    }

    public static synchronized int init(Context context, PatronsConfig config) {
        sConfig = config != null ? config : new PatronsConfig();
        Log.i("Patrons", "heap tuning not available on this host");
        return ERROR_NOT_SUPPORTED;
    }
}
