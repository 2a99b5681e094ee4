/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): the text input node; a plain
 * replacement that lets the program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

public class DXTextInputWidgetNode extends DXWidgetNode {

    @Override
    public DXWidgetNode build(Object context) {
        return new DXTextInputWidgetNode();
    }

    public int getPaddingLeftWithDirection() {
        return getPaddingLeft();
    }

    public int getPaddingRightWithDirection() {
        return getPaddingRight();
    }
}
