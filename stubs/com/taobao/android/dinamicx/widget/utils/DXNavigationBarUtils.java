/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget.utils;

public class DXNavigationBarUtils {
    public static int getNavigationBarHeight(Object p0) {
        return 0;
    }
}
