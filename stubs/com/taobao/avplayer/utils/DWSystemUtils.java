/*
 * Stand-in for the video player (com.taobao.avplayer.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.avplayer.utils;

public class DWSystemUtils {
    public static boolean isApkDebuggable() {
        return false;
    }
}
