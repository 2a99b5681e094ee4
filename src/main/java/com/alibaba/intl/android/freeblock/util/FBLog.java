/*
 * Logging front for this code: d and i produce no output, while w and e write the format string to
 * Android Log under the given tag with "FreeBlock " in front.
 */
package com.alibaba.intl.android.freeblock.util;

import android.util.Log;

public class FBLog {
    private static final String prefix = "FreeBlock ";

    public static void d(String tag, String format, Object... arguments) {
    }

    public static void i(String tag, String format, Object... arguments) {
    }

    public static void w(String tag, String format, Object... arguments) {
        Log.w(prefix + tag, format);
    }

    public static void e(String tag, String format, Object... arguments) {
        Log.e(prefix + tag, format);
    }
}
