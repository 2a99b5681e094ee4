package com.alibaba.intl.android.container.utils;

import java.util.Locale;

/**
 * File helpers of the container modules.
 */
public class FileUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileUtil() {
    }

    /**
     * A byte count in the largest unit (1024 steps) that keeps it at 1 or more, with two decimals
     * from KB on: 4,096,000,000 gives "3.81GB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return Math.max(size, 0) + UNITS[0];
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }
}
