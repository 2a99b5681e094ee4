package com.alibaba.icbu.openatm.activity.ui;

import android.view.View;

/**
 * A tap on the footer of a LoadMoreListView loads more rows.
 */
class FooterClickListener2 implements View.OnClickListener {
    private final LoadMoreListView list;

    FooterClickListener2(LoadMoreListView list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        list.startLoadMore();
    }
}
