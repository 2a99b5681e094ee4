package com.alibaba.mobileim.ui.multi.lightservice;

public class EndLessOnScrollListener implements android.widget.AbsListView.OnScrollListener {
    public void onLoadMore(int arg0) {}
    public void reset() {}
}
