/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.expression.expr_v2): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.expression.expr_v2;

public class DXExprVar {
    public static Object ofInt(int p0) {
        return null;
    }

    public static Object ofJavaObject(boolean p0) {
        return null;
    }
}
