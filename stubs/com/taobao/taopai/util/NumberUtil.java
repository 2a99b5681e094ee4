/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.util;

public class NumberUtil {
    public static float parseFloat(String p0, float p1) {
        return 0f;
    }

    public static boolean isIntegerValue(float p0) {
        return false;
    }
}
