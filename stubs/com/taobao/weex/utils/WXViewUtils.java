/*
 * Stand-in for the Weex script engine (com.taobao.weex.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.utils;

public class WXViewUtils {
    public static Object getWebPxByWidth(int p0, Object p1) {
        return null;
    }
}
