/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXWidgetNode {
    public static Object DXMeasureSpec;
    public static final int TAG_WIDGET_NODE = 1;
    private Object mDXRuntimeContext;
    private DXAbsContainerBaseLayout mParentWidget;
    private int mVisibility;

    public int getMeasuredHeight() {
        return 0;
    }

    public int getMeasuredWidth() {
        return 0;
    }

    public void onClone(DXWidgetNode p0, boolean p1) {
    }

    public Object getDXRuntimeContext() {
        return mDXRuntimeContext;
    }

    public void setMeasuredDimension(Object p0, Object p1) {
    }

    public void setVisibility(int p0) {
        this.mVisibility = p0;
    }

    public void onRenderView(Context p0, View p1) {
    }

    public void onBindEvent(Context p0, View p1, long p2) {
    }

    public DXWidgetNode getParentWidget() {
        return this;
    }

    public boolean onEvent(DXEvent p0) {
        return false;
    }

    public Object resolveSize(int p0, int p1) {
        return null;
    }

    public void onSetIntAttribute(long p0, int p1) {
    }

    public int getDefaultValueForIntAttr(long p0) {
        return 0;
    }

    public void setNeedLayout() {
    }

    public Object getMarginLeft() {
        return null;
    }

    public Object getMarginRight() {
        return null;
    }

    public int getLayoutWidth() {
        return 0;
    }

    public Object getMarginTop() {
        return null;
    }

    public Object getMarginBottom() {
        return null;
    }

    public int getLayoutHeight() {
        return 0;
    }

    public void layout(int p0, int p1, int p2, int p3) {
    }

    public int getVisibility() {
        return mVisibility;
    }

    public int getSuggestedMinimumWidth() {
        return 0;
    }

    public void onMeasure(int p0, int p1) {
    }

    public void onSetStringAttribute(long p0, String p1) {
    }

    public int getLeft() {
        return 0;
    }

    public int getTop() {
        return 0;
    }

    public void onSetObjAttribute(long p0, Object p1) {
    }

    public int getCornerRadius() {
        return 0;
    }

    public boolean getBindingXExecutingMap() {
        return false;
    }

    public void setParentWidget(DXAbsContainerBaseLayout p0) {
        this.mParentWidget = p0;
    }

    public void setDXRuntimeContext(Object p0) {
        this.mDXRuntimeContext = p0;
    }

    public void measure(int p0, int p1) {
    }

    public void onSetDoubleAttribute(long p0, double p1) {
    }

    public void onSetMapAttribute(long p0, JSONObject p1) {
    }

    public static int getDefaultSize(Object p0, int p1) {
        return 0;
    }

    public void postEvent(DXEvent p0) {
    }
}
