/*
 * Stand-in for the Pexode image decoder (com.taobao.pexode): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.pexode;

import android.app.Application;

public class Pexode {
    public static void prepare(Application p0) {
    }

    public static boolean canSupport(int p0) {
        return false;
    }

    private static com.taobao.phenix.bytes.BytesPool sBytesPool;

    /** The byte pool decoding takes its buffers from. */
    public static void setBytesPool(com.taobao.phenix.bytes.BytesPool pool) {
        sBytesPool = pool;
    }
}
