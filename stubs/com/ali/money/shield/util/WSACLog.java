// Stand-in for the money-shield security SDK's log (com.ali.money.shield.util): writes to the Android log. Written from its callers.
package com.ali.money.shield.util;

import android.util.Log;

/**
 * Log of the security-check helpers: writes to the Android log under the given tag.
 */
public class WSACLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
