/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a node that holds child nodes;
 * a plain replacement that lets the program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class DXLayout extends DXWidgetNode {

    @Override
    public DXWidgetNode build(Object context) {
        return new DXLayout();
    }

    @Override
    public View onCreateView(Context context) {
        return new FrameLayout(context);
    }
}
