/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): the frame layout node;
 * a plain replacement that lets the program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.view.View;

public class DXFrameLayoutWidgetNode extends DXLayout {
    private View mBackground;

    @Override
    public DXWidgetNode build(Object context) {
        return new DXFrameLayoutWidgetNode();
    }

    public void setBackground(View background) {
        this.mBackground = background;
    }
}
