// Stand-in for the analytics SDK's logger: writes a tag and key/value pairs (or a throwable) to
// android.util.Log.
package com.alibaba.analytics.utils;

import android.util.Log;

public class Logger {

    public static void d(String tag, Object... keyValues) {
        Log.d(tag, join(keyValues));
    }

    /** Sensitive values: written at debug level like d. */
    public static void sd(String tag, Object... keyValues) {
        Log.d(tag, join(keyValues));
    }

    public static void e(String tag, Object... keyValues) {
        Log.e(tag, join(keyValues));
    }

    private static String join(Object... values) {
        StringBuilder text = new StringBuilder();
        for (Object value : values) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(value instanceof Throwable ? Log.getStackTraceString((Throwable) value) : value);
        }
        return text.toString();
    }
}
