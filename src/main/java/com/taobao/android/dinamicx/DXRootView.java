package com.taobao.android.dinamicx;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXRootView {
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
