/*
 * Requests pages for a RecyclerView laid out by a LinearLayoutManager. On each scroll it compares
 * the item count with the first visible position. When the end is near, it calls onLoadMore with
 * the next page number. It then waits until the item count grows before it can fire again.
 */
package com.alibaba.mobileim.kit.chat.widget.qucikpick;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * recycler分页加载
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotal = 0;

    /**
     * Starts true, so nothing fires until a non-zero item count is first seen. It is cleared only
     * when the count grows past previousTotal.
     */
    private boolean loading = true;

    private int visibleItemCount;

    private int totalItemCount;

    private int firstVisibleItem;

    /**
     * Number of items left beyond the visible ones at which the next page is requested early.
     */
    private int preloadItemCount = 4;

    private int currentPage = 0;

    private LinearLayoutManager mLinearLayoutManager;

    public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        visibleItemCount = view.getChildCount();

        totalItemCount = mLinearLayoutManager.getItemCount();

        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Example: with 20 items, 5 children shown and first visible item 11, 20-5=15 <= 11+4=15,
        // so page 1 is requested.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + preloadItemCount)) {

            currentPage++;

            onLoadMore(currentPage);

            loading = true;
        }

    }

    /**
     * @param currentPage 从1开始
     */
    public abstract void onLoadMore(int currentPage);


}
