/*
 * Supplies an empty View set to GONE, so rows using this wrapper take no space. It binds nothing
 * beyond the base class.
 */
package com.taobao.qianniu.module.search.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SearchDefaultWrapper extends AbsSerchItemWrapper {

    public SearchDefaultWrapper(Context context) {
        super(context);
    }

    @Override
    public View buildView(ViewGroup parent) {
        View view = new View(mContext);
        view.setVisibility(View.GONE);
        return view;
    }
}
