package com.alibaba.mobileim.ui.multi.lightservice;

public class EndLessOnScrollListener extends android.widget.AbsListView.OnScrollListener {
    public void onLoadMore(int arg0) {}
    public void reset() {}
}
