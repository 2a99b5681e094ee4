/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import com.alibaba.fastjson.JSONArray;

public class DXScrollerLayout {
    public void onClone(DXWidgetNode p0, boolean p1) {
    }

    public void onRenderView(Context p0, View p1) {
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

    public Object getOrientation() {
        return null;
    }

    public JSONArray getListData() {
        return null;
    }

    public DXWidgetNode queryRootWidgetNode() {
        return null;
    }

    public int getDefaultValueForIntAttr(long p0) {
        return 0;
    }
}
