// Written from the program's own callers: the members they use.
package com.taobao.qui.util;

public class QuStringFormater {
    public static Object formatHMS(long arg0) {
        return null;
    }
    public static String formatTimePoint(Long arg0, boolean arg1) {
        return null;
    }
}
