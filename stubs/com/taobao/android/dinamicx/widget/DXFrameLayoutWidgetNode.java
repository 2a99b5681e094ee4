/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXFrameLayoutWidgetNode {
    private View mBackground;

    public void onClone(DXWidgetNode p0, boolean p1) {
    }

    public void onRenderView(Context p0, View p1) {
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public void onBindEvent(Context p0, View p1, long p2) {
    }

    public View onCreateView(Context p0) {
        return null;
    }

    public void onLayout(boolean p0, int p1, int p2, int p3, int p4) {
    }

    public void onMeasure(int p0, int p1) {
    }

    public void onSetStringAttribute(long p0, String p1) {
    }

    public void setBackground(View p0) {
        this.mBackground = p0;
    }

    public void onSetIntAttribute(long p0, int p1) {
    }

    public Object getDXRuntimeContext() {
        return null;
    }

    public void onSetLongAttribute(long p0, long p1) {
    }

    public void onSetDoubleAttribute(long p0, double p1) {
    }

    public double getDefaultValueForDoubleAttr(long p0) {
        return 0d;
    }

    public void postEvent(DXEvent p0) {
    }
}
