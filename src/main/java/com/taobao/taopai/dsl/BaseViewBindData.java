package com.taobao.taopai.dsl;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * Binds data to a parsed view; the view it was made for is kept. Subclasses bind the data their
 * kind of view shows.
 */
public abstract class BaseViewBindData {
    protected final View mView;

    public BaseViewBindData(View view) {
        mView = view;
    }

    public abstract void bindData(View view, JSONObject data);
}
