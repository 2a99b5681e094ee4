/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget.utils;

import android.content.Context;

public class DXScreenTool {
    public static Object dip2px(Context p0, int p1) {
        return null;
    }
}
