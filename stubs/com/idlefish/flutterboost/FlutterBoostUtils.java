/*
 * Stand-in for the FlutterBoost host (com.idlefish.flutterboost): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.idlefish.flutterboost;

public class FlutterBoostUtils {
    public static Object findFlutterView(boolean p0) {
        return null;
    }
}
