package com.alibaba.mobileim.ui.multi.lightservice;

/**
 * Scroll listener of a list or grid that asks for the next page once the last item comes into view.
 * A page is asked for once; the next one only after the list has grown. reset() starts again at page 1.
 */
public class EndLessOnScrollListener implements android.widget.AbsListView.OnScrollListener {
    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = false;

    public void onLoadMore(int arg0) {}

    public void reset() {
        currentPage = 1;
        previousTotal = 0;
        loading = false;
    }

    @Override
    public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            previousTotal = totalItemCount;
            currentPage++;
            onLoadMore(currentPage);
        }
    }
}
