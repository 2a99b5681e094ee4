// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

public class StringUtils {
    public static String getUUID() {
        return null;
    }
    public static boolean isBlank(String arg0) {
        return false;
    }
}
