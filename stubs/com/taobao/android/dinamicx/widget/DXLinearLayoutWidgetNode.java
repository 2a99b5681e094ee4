/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): the linear layout node;
 * a plain replacement that lets the program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

public class DXLinearLayoutWidgetNode extends DXLayout {

    @Override
    public DXWidgetNode build(Object context) {
        return new DXLinearLayoutWidgetNode();
    }
}
