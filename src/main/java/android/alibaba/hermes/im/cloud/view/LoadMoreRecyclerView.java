/*
 * A RecyclerView that asks its listener for more data when the last item becomes fully visible. It
 * accepts only a LinearLayoutManager because the scroll listener reads positions through that
 * type. The caller owns the loading flag and should set it while a load is running, since the view
 * never changes it itself.
 */
package android.alibaba.hermes.im.cloud.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreRecyclerView extends RecyclerView {

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Rejecting other managers here stops the cast in onScrolled from throwing
        // ClassCastException later.
        if (!(layout instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("LoadMoreRecyclerView must have a LinearLayoutManager!");
        }
        super.setLayoutManager(layout);
    }

    private OnLoadMoreListener onLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        // Registering the scroll listener here means load-more detection starts only once a
        // listener is set.
        addOnScrollListener(new OnLoadMoreScrollListener());
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    private boolean loading = false;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public interface OnLoadMoreListener {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onLoadMore();
    }

    /**
     * Shared across scroll callbacks so each new last position triggers at most one check; it
     * starts at 0.
     */
    private int preLastVisibleItem;

    public class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            
            // The cast assumes this listener is attached only to a LoadMoreRecyclerView.
            LoadMoreRecyclerView mLoadMoreRecyclerView = (LoadMoreRecyclerView)recyclerView;
            OnLoadMoreListener mOnLoadMoreListener = mLoadMoreRecyclerView.getOnLoadMoreListener();
            // Every scroll event reaches the listener's onScrolled, even when no load is
            // triggered.
            mOnLoadMoreListener.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) mLoadMoreRecyclerView.getLayoutManager();
            // This is the last adapter index, not a visible count: with 20 items it is 19.
            int visibleItemCount = layoutManager.getItemCount() - 1;
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            
            // When the last fully visible position has not changed since the previous callback,
            // the check is skipped; this stops small scrolls near the end from firing onLoadMore
            // again.
            if (preLastVisibleItem == lastVisibleItem) {
                super.onScrolled(recyclerView, dx, dy);
                return;
            }

            // With 20 items, onLoadMore fires when position 19 becomes fully visible and loading
            // is false. With no items, both sides are -1, because
            // findLastCompletelyVisibleItemPosition returns NO_POSITION, so the first scroll
            // callback fires it.
            if (lastVisibleItem >= visibleItemCount && !mLoadMoreRecyclerView.isLoading()) {
                mOnLoadMoreListener.onLoadMore();
            } else {
                super.onScrolled(recyclerView, dx, dy);
            }

            preLastVisibleItem = lastVisibleItem;
        }
    }
}
