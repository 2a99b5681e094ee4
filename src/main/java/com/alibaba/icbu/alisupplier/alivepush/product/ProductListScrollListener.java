/*
 * Asks the subclass for another page when scrolling stops with the adapter's last item in view.
 * Only onScrollStateChanged drives this. The last visible position is read from the RecyclerView's
 * layout manager on each state change.
 */
package com.alibaba.icbu.alisupplier.alivepush.product;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ProductListScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView.Adapter<ProductItemViewHolder> mAdapter;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    private int currentPage = 0;

    private int mLastVisibleItemPosition = 0;

    public ProductListScrollListener(LinearLayoutManager layoutManager, RecyclerView.Adapter adapter) {
        this.mLinearLayoutManager = layoutManager;
        this.mAdapter = adapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (mAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
            // The page number comes from the item count: 20 items give 20/21+1 = 1, 21 items give
            // 2, and 42 give 3. Each idle stop at the end calls again with the same count until
            // the item count changes.
            onLoadMore(mAdapter.getItemCount() / 21 + 1);
        }
    }

    public abstract void onLoadMore(int page);
}
