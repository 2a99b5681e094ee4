/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

public class DXLinearLayoutWidgetNode {
    public void onClone(DXWidgetNode p0, boolean p1) {
    }

    public void onRenderView(Context p0, View p1) {
    }

    public double getDefaultValueForDoubleAttr(long p0) {
        return 0d;
    }

    public void onSetDoubleAttribute(long p0, double p1) {
    }

    public int getDefaultValueForIntAttr(long p0) {
        return 0;
    }

    public void onSetIntAttribute(long p0, int p1) {
    }
}
