/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

public class DXImageWidgetNode {
    public int getMeasuredWidth() {
        return 0;
    }

    public int getMeasuredHeight() {
        return 0;
    }

    public String getImageUrl() {
        return null;
    }

    public DXWidgetNode getParentWidget() {
        return null;
    }

    public int getDefaultValueForIntAttr(long p0) {
        return 0;
    }

    public void onClone(DXWidgetNode p0, boolean p1) {
    }

    public void onLayout(boolean p0, int p1, int p2, int p3, int p4) {
    }

    public void onMeasure(int p0, int p1) {
    }

    public View onCreateView(Context p0) {
        return null;
    }

    public void onBindEvent(Context p0, View p1, long p2) {
    }

    public void onRenderView(Context p0, View p1) {
    }

    public void onSetIntAttribute(long p0, int p1) {
    }

    public void onSetStringAttribute(long p0, String p1) {
    }

    public static class ImageOption {
        public Object listener;
        public int placeHolderResId;
    }

    public static class ImageResult {
        public Object drawable;
    }
}
