/*
 * A FrameLayout that serves as a card's root view. Its accessors for the expanded widget node,
 * template item and data all return null, and its nested lifecycle class has no members.
 */
package com.taobao.android.dinamicx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXRootView extends FrameLayout {

    public DXRootView(Context context) {
        super(context);
    }

    public DXRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXWidgetNode getExpandWidgetNode() {
        return null;
    }

    public Object getDxTemplateItem() {
        return null;
    }

    public JSONObject getData() {
        return null;
    }

    public static class DXRootViewLifeCycle {
    }
}
