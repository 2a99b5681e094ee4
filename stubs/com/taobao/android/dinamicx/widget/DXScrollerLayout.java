/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): the scrolling list node; a plain
 * replacement that lets the program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import com.alibaba.fastjson.JSONArray;

public class DXScrollerLayout extends DXLinearLayoutWidgetNode {
    protected int orientation;
    private JSONArray mListData;

    @Override
    public DXWidgetNode build(Object context) {
        return new DXScrollerLayout();
    }

    public int getOrientation() {
        return orientation;
    }

    public JSONArray getListData() {
        return mListData;
    }

    public void setListData(JSONArray listData) {
        this.mListData = listData;
    }
}
