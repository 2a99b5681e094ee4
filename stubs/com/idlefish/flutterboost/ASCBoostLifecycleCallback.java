/*
 * Stand-in for the FlutterBoost host (com.idlefish.flutterboost): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.idlefish.flutterboost;

public class ASCBoostLifecycleCallback {
    private static ASCBoostLifecycleCallback sInstance;
    public static ASCBoostLifecycleCallback instance() {
        if (sInstance == null) {
            sInstance = new ASCBoostLifecycleCallback();
        }
        return sInstance;
    }

    public void onBoostSetup(boolean p0) {
    }
}
