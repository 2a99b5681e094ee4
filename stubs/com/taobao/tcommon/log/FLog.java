/*
 * Stand-in for the log switch of the image library's common module: keeps the lowest level
 * (android.util.Log levels, 2 = VERBOSE .. 7 = ASSERT) that is logged, and formats byte sizes for
 * log lines.
 */
package com.taobao.tcommon.log;

import java.util.Locale;

public final class FLog {

    private static volatile int sMinLevel = 4;

    private FLog() {
    }

    public static void setMinLevel(int level) {
        sMinLevel = level;
    }

    public static boolean isLoggable(int level) {
        return level >= sMinLevel;
    }

    /**
     * The size in bytes as B, K or M, e.g. 1536 becomes "1.50K".
     */
    public static String unitSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fK", size / 1024f);
        }
        return String.format(Locale.US, "%.2fM", size / (1024f * 1024f));
    }
}
