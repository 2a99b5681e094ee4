/*
 * Android Q check and null-safe equality; both return false here.
 */
package com.taobao.taopai.utils;

public class NormalUtil {
    public static boolean isAndroidQ() {
        return false;
    }

    public static boolean safeEqualsTo(Object a, Object b) {
        return false;
    }
}
