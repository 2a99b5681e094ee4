/*
 * Shows a group's name above its results. It uses a top spacer that is hidden for the first group
 * and shown for every later one, which separates later groups from the results above them.
 * buildView sets no click listener.
 */
package com.taobao.qianniu.module.search.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.search.domain.SearchGroup;

public class SearchGroupNameWrapper extends AbsSerchItemWrapper {

    private View mSpace;
    AppCompatTextView tvGroupName;

    public SearchGroupNameWrapper(Context context) {
        super(context);
    }

    @Override
    public View buildView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_textview, parent, false);
        tvGroupName = (AppCompatTextView) view.findViewById(R.id.tv_group_name);
        mSpace = view.findViewById(R.id.search_none_top);
        return view;
    }

    @Override
    public void bindData(int groupPosition, int childPosition, Object data, boolean isLast) {
        super.bindData(groupPosition, childPosition, data, isLast);

        // Data that is not a SearchGroup leaves the earlier name, but the spacer is still updated
        // below.
        if (data instanceof SearchGroup) {
            SearchGroup searchGroup = (SearchGroup) data;
            tvGroupName.setText(searchGroup.getGroupName());
        }

        // groupPosition 0 hides the spacer. For example, group 2 shows it.
        if (groupPosition == 0) {
            mSpace.setVisibility(View.GONE);
        } else {
            mSpace.setVisibility(View.VISIBLE);
        }

    }
}
