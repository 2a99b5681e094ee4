/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.expression.expr_v2): one value
 * of a card expression's environment (a number, an array, or any Java object); written from what
 * its callers use.
 */
package com.taobao.android.dinamicx.expression.expr_v2;

import com.alibaba.fastjson.JSONArray;

public class DXExprVar {
    private final Object value;

    private DXExprVar(Object value) {
        this.value = value;
    }

    public static DXExprVar ofInt(int p0) {
        return new DXExprVar(p0);
    }

    public static DXExprVar ofArray(JSONArray p0) {
        return new DXExprVar(p0);
    }

    public static DXExprVar ofJavaObject(Object p0) {
        return new DXExprVar(p0);
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
