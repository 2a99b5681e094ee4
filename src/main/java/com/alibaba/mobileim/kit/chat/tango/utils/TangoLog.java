/*
 * Wraps Android logging so that each public method returns at once unless isLogging is true. The
 * flag is read from the core API's debug setting when the class loads. The varargs overloads
 * format key/value pairs into one line and pass it to the plain d or w, which put "Tango" in front
 * of the tag.
 */
package com.alibaba.mobileim.kit.chat.tango.utils;

import android.util.Log;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;

public class TangoLog {
    /**
     * The field is public and not final, so it can be changed after the class loads.
     */
    public static boolean isLogging = CoreApiImpl.getInstance().isDebug();

    public static void d(String tag, String message) {
        if (!isLogging) {
            return;
        }
        Log.d("Tango" + tag, message);

    }

    public static void w(String tag, String message) {
        if (!isLogging) {
            return;
        }
        Log.w("Tango" + tag, message);
    }

    public static void d(String tag, String label, Object... args) {
        if (!isLogging) {
            return;
        }
        StringBuilder buffer = buildStr(label, args);
        d(tag, buffer.toString());

    }

    public static void w(String tag, String label, Object... args) {
        if (!isLogging) {
            return;
        }
        StringBuilder buffer = buildStr(label, args);
        w(tag, buffer.toString());

    }

    /**
     * Even-indexed args are followed by "=" and odd-indexed ones by ", ". Label "L" with args (a,
     * 1, b, 2) gives "L: a=1, b=2, ", and an odd count ends with "=".
     */
    private static StringBuilder buildStr(String label, Object... args) {
        int length = args.length;
        StringBuilder buffer = new StringBuilder();
        buffer.append(label);
        buffer.append(": ");
        for (int i = 0; i < length; i++) {
            buffer.append(args[i]);
            if (i % 2 == 0) {
                buffer.append("=");
            } else {
                buffer.append(", ");
            }
        }
        return buffer;

    }

    public static void e(String tag, Throwable e) {
        if (!isLogging) {
            return;
        }
        // Unlike d and w, this uses the tag without the "Tango" prefix and logs only the
        // throwable's message; a null message prints as "null".
        Log.e(tag, String.valueOf(e.getMessage()));
    }
}
