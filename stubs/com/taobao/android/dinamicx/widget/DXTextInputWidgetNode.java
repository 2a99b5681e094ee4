/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

public class DXTextInputWidgetNode {
    public Object getPaddingLeftWithDirection() {
        return null;
    }

    public Object getPaddingTop() {
        return null;
    }

    public Object getPaddingRightWithDirection() {
        return null;
    }

    public Object getPaddingBottom() {
        return null;
    }

    public void onRenderView(Context p0, View p1) {
    }
}
