/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.expression): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.expression;

public class DXNumberUtil {
    public static int parseInt(String p0) {
        return 0;
    }
}
