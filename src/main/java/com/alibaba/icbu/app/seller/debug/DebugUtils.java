package com.alibaba.icbu.app.seller.debug;

import com.alibaba.icbu.app.seller.config.AppConfig;

/**
 * Whether this is a debug build, for the rows that only debug builds show.
 */
public final class DebugUtils {
    private DebugUtils() {
    }

    public static boolean isDebug() {
        return AppConfig.isDebug();
    }
}
