/*
 * Stand-in for the video player (com.taobao.avplayer.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.avplayer.utils;

public class DWViewUtil {
    public static int getScreenHeight() {
        return 0;
    }

    public static Object getStatusBarHeight(Object p0) {
        return null;
    }
}
