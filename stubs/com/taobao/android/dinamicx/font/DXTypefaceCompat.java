/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.font): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.font;

public class DXTypefaceCompat {
    public static Object defaultFromStyle(int p0, Object p1) {
        return null;
    }
}
