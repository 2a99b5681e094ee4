/*
 * Stand-in for the UGC video script engine (com.taobao.ugcvision): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.ugcvision;

import android.content.Context;

public class Utils {
    public static Context getApplicationContext() {
        return null;
    }

    public static Object generateAutoId() {
        return null;
    }

    public static int adaptSize(int p0) {
        return 0;
    }

    public static String readFromAssets(Context p0, String p1) {
        return null;
    }

    public static String readText(String p0) {
        return null;
    }

    public static long getVideoDuration(Object p0) {
        return 0L;
    }
}
