/*
 * Static helpers that do no work: getCpuMaxFreq returns at once, parseBoolean returns false and
 * both string methods return null.
 */
package com.taobao.taobaoavsdk.util;

import android.content.Context;

public class AndroidUtils {
    public static void getCpuMaxFreq() {
    }

    public static boolean parseBoolean(Object value) {
        return false;
    }

    public static String appendUri(String uri, StringBuilder stringBuilder) {
        return null;
    }

    public static String getUserAgent(Context context) {
        return null;
    }
}
