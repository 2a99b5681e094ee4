/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

public class DXLayout {
    public Object getDirection() {
        return null;
    }

    public int getMeasuredWidth() {
        return 0;
    }

    public Object getPaddingLeft() {
        return null;
    }

    public Object getPaddingRight() {
        return null;
    }

    public int getPaddingTop() {
        return 0;
    }

    public int getVirtualChildCount() {
        return 0;
    }

    public DXWidgetNode getChildAt(int p0) {
        return null;
    }

    public Object getPaddingBottom() {
        return null;
    }

    public Object resolveSize(int p0, int p1) {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public int getChildrenCount() {
        return 0;
    }

    public void measureChildWithMargins(DXWidgetNode p0, int p1, int p2, int p3, int p4) {
    }

    public void setMeasuredDimension(Object p0, Object p1) {
    }

    public void requestLayout() {
    }

    public void onClone(DXWidgetNode p0, boolean p1) {
    }

    public void onSetIntAttribute(long p0, int p1) {
    }

    public void onRenderView(Context p0, View p1) {
    }

    public int getDefaultValueForIntAttr(long p0) {
        return 0;
    }

    public void onBindEvent(Context p0, View p1, long p2) {
    }
}
