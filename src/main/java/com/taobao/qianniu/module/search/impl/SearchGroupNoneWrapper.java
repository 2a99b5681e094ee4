/*
 * Inflates search_group_none_layout and applies the spacer rule. Its top spacer is hidden for
 * groupPosition 0 and shown for every later group. It reads no data and sets no click listener.
 */
package com.taobao.qianniu.module.search.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;

public class SearchGroupNoneWrapper extends AbsSerchItemWrapper {

    private View mSpace;

    public SearchGroupNoneWrapper(Context context) {
        super(context);
    }

    @Override
    public View buildView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_group_none_layout, parent, false);
        mSpace = view.findViewById(R.id.search_none_top);
        return view;
    }

    @Override
    public void bindData(int groupPosition, int childPosition, Object data, boolean isLast) {
        super.bindData(groupPosition, childPosition, data, isLast);

        // The spacer is set on both branches, so a view reused at another position still gets the
        // right visibility.
        if (groupPosition == 0) {
            mSpace.setVisibility(View.GONE);
        } else {
            mSpace.setVisibility(View.VISIBLE);
        }

    }
}
