/*
 * Holds a template item reference for an error; the constructor ignores its argument.
 */
package com.taobao.android.dinamicx;

public class DXError {
    public Object dxTemplateItem;

    public DXError(Object p0) {
    }
}
