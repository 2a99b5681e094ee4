/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.utils;

public class PopLayerLog {
    public static void LogiTagTrack(String p0, String p1, String p2, String p3) {
    }

    public static void dealException(String p0, Throwable p1) {
    }

    public static void Logi(String p0, Object p1) {
    }

    public static void Logi(String p0) {
    }
}
