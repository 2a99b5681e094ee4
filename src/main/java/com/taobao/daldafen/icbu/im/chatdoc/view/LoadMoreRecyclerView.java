/*
 * RecyclerView that asks for more items when scrolling reaches the end of the list.
 * setOnLoadMoreListener registers an internal scroll listener. On each scroll event, that listener
 * forwards the offsets to the listener, then compares the last completely visible position with
 * the item count and calls onLoadMore unless the loading flag is set. Callers set the flag with
 * setLoading around their fetch so that new requests are held back meanwhile.
 */
package com.taobao.daldafen.icbu.im.chatdoc.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreRecyclerView extends RecyclerView {
    private int preLastVisibleItem;

    private boolean loading = false;

    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreRecyclerView(Context context) {
        this(context,null);

    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The scroll listener casts to LinearLayoutManager to find the last completely visible
        // position, so any other manager is rejected here. A null manager also fails instanceof
        // and throws.
        if (!(layout instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("LoadMoreRecyclerView must have a LinearLayoutManager!");
        }
        super.setLayoutManager(layout);
    }

    /**
     * 设置加载更多监听
     *
     * @param onLoadMoreListener 加载更多监听
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        // Each call adds a new scroll listener without removing earlier ones, so the listener's
        // onScrolled receives one call per registration.
        addOnScrollListener(new OnLoadMoreScrollListener());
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

    public interface OnLoadMoreListener {
        void onLoadMore();
        void onScrolled(RecyclerView recyclerView, int dx, int dy);

    }

    /**
     * As an inner class, it shares the outer view's preLastVisibleItem field across all registered
     * instances.
     */
    public class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener{

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LoadMoreRecyclerView view = (LoadMoreRecyclerView) recyclerView;
            OnLoadMoreListener listener = view.getOnLoadMoreListener();
            listener.onScrolled(recyclerView, dx, dy);
            final LinearLayoutManager layoutManager = ((LinearLayoutManager) view.getLayoutManager());
            final int totalItemCount = layoutManager.getItemCount();
            final int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            boolean superOnScroll = true;
            // If the last completely visible position is unchanged since the previous event, no
            // check is made, so repeated events at the bottom do not request again. Example: with
            // 20 items and position 19 fully visible, 19 >= 19 and the view is not loading, so
            // onLoadMore fires; a following event still at 19 matches and does nothing. With no
            // items, the position is -1 and the count minus one is -1, which differs from the
            // initial 0, so a load fires.
            if (preLastVisibleItem == lastVisibleItem) {
                superOnScroll = true;
            } else if (lastVisibleItem >= totalItemCount -1 && !view.isLoading()) {
                superOnScroll = false;
                listener.onLoadMore();
            }
            // The base onScrolled runs only when this event did not request a load.
            if (superOnScroll){
                super.onScrolled(recyclerView, dx, dy);
            }
            // The position is stored after every event, whether or not a load fired.
            preLastVisibleItem = lastVisibleItem;

        }
    }
}
