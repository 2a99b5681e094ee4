/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;

public interface IDXBuilderWidgetNode {
    void onBindEvent(Context p0, View p1, long p2);
    View onCreateView(Context p0);
    void onMeasure(int p0, int p1);
    void onClone(DXWidgetNode p0, boolean p1);
    default void onRenderView(Context p0, View p1) {
    }

    default void onSetIntAttribute(long p0, int p1) {
    }

    default void onSetStringAttribute(long p0, String p1) {
    }

    default void onSetListAttribute(long p0, JSONArray p1) {
    }

    default String getDefaultValueForStringAttr(long p0) {
        return null;
    }

    default int getDefaultValueForIntAttr(long p0) {
        return 0;
    }

    default void setNativeText(TextView p0, CharSequence p1) {
    }

    default double getDefaultValueForDoubleAttr(long p0) {
        return 0d;
    }
}
