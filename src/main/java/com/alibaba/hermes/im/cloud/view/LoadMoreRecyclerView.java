/*
 * A RecyclerView that asks its listener for more items when the user scrolls to the end of the
 * list. setOnLoadMoreListener stores the listener and attaches a scroll listener. That scroll
 * listener passes every scroll event on to the listener's onScrolled. It then calls onLoadMore
 * only when the last fully visible position has changed, has reached the final adapter position,
 * and isLoading is false. Callers set loading to true while they fetch and back to false
 * afterwards, which blocks repeated requests.
 */
package com.alibaba.hermes.im.cloud.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreRecyclerView extends RecyclerView {

    private OnLoadMoreListener onLoadMoreListener;

    private boolean loading = false;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // A null manager also fails this check, because instanceof is false for null, so it throws
        // as well.
        if (!(layout instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("LoadMoreRecyclerView must have a LinearLayoutManager!");
        }
        super.setLayoutManager(layout);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        // Each call attaches one more scroll listener, and every attached listener reads the
        // current listener from the view. Calling this twice therefore makes each scroll event be
        // handled twice.
        addOnScrollListener(new OnLoadMoreScrollListener());
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            LoadMoreRecyclerView loadMoreRecyclerView = (LoadMoreRecyclerView) recyclerView;
            // The listener is looked up on the view at each event, so replacing it takes effect at
            // once.
            OnLoadMoreListener onLoadMoreListener = loadMoreRecyclerView.getOnLoadMoreListener();
            onLoadMoreListener.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = (LinearLayoutManager) loadMoreRecyclerView.getLayoutManager();
            int totalItemCount = layoutManager.getItemCount();
            int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // Small scrolls that leave the same item as the last fully visible one do nothing
            // here. This keeps a load from being requested again while the user stays at the
            // bottom.
            if (preLastVisibleItem == lastItemPosition) {
                super.onScrolled(recyclerView, dx, dy);
                return;
            }
            // With 20 items, the last index is 19, so a last fully visible position of 19 triggers
            // a load. With 0 items, the bound becomes -1, which matches the -1 returned when no
            // item is fully visible.
            --totalItemCount;
            if (lastItemPosition >= totalItemCount && !loadMoreRecyclerView.isLoading()) {
                onLoadMoreListener.onLoadMore();
            } else {
                super.onScrolled(recyclerView, dx, dy);
            }
            preLastVisibleItem = lastItemPosition;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

    }

    /**
     * Last fully visible position seen by the scroll listener; it starts at 0.
     */
    private int preLastVisibleItem;

    public interface OnLoadMoreListener {
        void onLoadMore();
        void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy);
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
