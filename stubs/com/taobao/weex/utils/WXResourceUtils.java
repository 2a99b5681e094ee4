/*
 * Stand-in for the Weex script engine (com.taobao.weex.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.utils;

public class WXResourceUtils {
    public static int getColor(String p0) {
        return 0;
    }
}
