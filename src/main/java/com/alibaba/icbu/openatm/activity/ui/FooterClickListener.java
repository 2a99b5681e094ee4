package com.alibaba.icbu.openatm.activity.ui;

import android.view.View;

/**
 * A tap on the footer of a LoadMoreExpandListView loads more rows.
 */
class FooterClickListener implements View.OnClickListener {
    private final LoadMoreExpandListView list;

    FooterClickListener(LoadMoreExpandListView list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        list.triggerLoadMore();
    }
}
