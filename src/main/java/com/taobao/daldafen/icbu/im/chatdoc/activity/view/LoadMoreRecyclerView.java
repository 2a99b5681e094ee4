/*
 * A RecyclerView that asks its listener to load more rows once the last item becomes completely
 * visible. Setting the listener attaches an inner scroll listener. On each scroll event that
 * scroll listener forwards the event to the listener, then compares the last completely visible
 * position with the one from the previous event. Callers mark a load in progress with setLoading,
 * which stops onLoadMore from firing again until they clear it.
 */
package com.taobao.daldafen.icbu.im.chatdoc.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreRecyclerView extends RecyclerView {


    /**
     * Changed only by callers through setLoading; the scroll listener reads it but never writes
     * it.
     */
    private boolean loading = false;

    /**
     * Last completely visible position seen by the previous onScrolled, starting at 0, so repeated
     * events at an unchanged position do not re-check loading.
     */
    private int preLastVisibleItem;

    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }


    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The scroll listener casts the layout manager to LinearLayoutManager to find the last
        // completely visible position, so any other manager is rejected here.
        if (!(layout instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("LoadMoreRecyclerView must have a LinearLayoutManager!");
        }
        super.setLayoutManager(layout);
    }


    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        this.addOnScrollListener(new OnLoadMoreScrollListener());
    }


    public OnLoadMoreListener getOnLoadMoreListener() {
        return this.onLoadMoreListener;
    }


    public boolean isLoading() {
        return loading;
    }


    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 自定义上拉加载更多的接口
     */
    public interface OnLoadMoreListener {
        void onLoadMore();

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    public class OnLoadMoreScrollListener extends OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LoadMoreRecyclerView loadMoreView = (LoadMoreRecyclerView) recyclerView;
            OnLoadMoreListener loadMoreListener = loadMoreView.getOnLoadMoreListener();
            loadMoreListener.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = (LinearLayoutManager) loadMoreView.getLayoutManager();
            int totalItemCount = layoutManager.getItemCount();
            int lastItemCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

            // The position has not moved since the previous event, so no load check is made.
            if (preLastVisibleItem == lastItemCompletelyVisibleItem) {
                super.onScrolled(recyclerView, dx, dy);
                return;
            }

            // With 20 items the pre-decrement makes the bound 19, the last index; if position 19
            // is completely visible and no load is running, onLoadMore fires. A position of -1,
            // when no item is completely visible, never passes.
            if (lastItemCompletelyVisibleItem >= (--totalItemCount) && !loadMoreView.isLoading()) {
                loadMoreListener.onLoadMore();
            } else {
                super.onScrolled(recyclerView, dx, dy);
            }

            preLastVisibleItem = lastItemCompletelyVisibleItem;
        }
    }
}
