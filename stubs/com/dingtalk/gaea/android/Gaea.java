// Stand-in for the Gaea network engine of the DingPaaS IM SDK (a native library): Gaea, written from what the program's callers use.
package com.dingtalk.gaea.android;

import android.content.Context;

/**
 * The native network engine is not present here; initializing it only records the context.
 */
public class Gaea {

    private static Context sContext;

    public static void Initialize(Context context) {
        sContext = context != null ? context.getApplicationContext() : null;
    }
}
