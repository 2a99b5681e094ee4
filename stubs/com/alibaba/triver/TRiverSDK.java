/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver;

import android.app.Application;

public class TRiverSDK {
    public static void init(Application p0) {
    }
}
