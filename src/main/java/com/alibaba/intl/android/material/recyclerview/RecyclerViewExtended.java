/*
 * Wraps the adapter set on it in a WrapAdapter. The rows then run as header views, the adapter's
 * rows, footer views and, while a page loads, a loading row. A scroll listener runs checkLoadMore
 * on each forward scroll and when scrolling stops. When the list is at its end and more pages may
 * follow, checkLoadMore sets mLoading and asks the listener for the next page.
 * onLoadCompletedAction or onLoadError clears mLoading. updateLoadingRow adds or drops the loading
 * row on a later message, through mLoadingRowShown, which is the only flag the adapter's count
 * reads. An observer on the inner adapter passes its changes on, shifted by the header count, and
 * keeps the empty view in step.
 */
package com.alibaba.intl.android.material.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header and footer views and paged loading. The adapter set is shown
 * between the headers and the footers through a wrapping adapter (what getAdapter returns);
 * header, footer and loading rows take the view type 0x8000 | position and a whole grid row.
 * When the user scrolls to the end and more pages may exist, the OnLoadMoreListener is asked for
 * the next page and a loading row shows until the page is reported with onLoadCompletedAction
 * or onLoadError.
 */
public class RecyclerViewExtended extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * An extended row's view type is this flag ORed with its position; for example, position 2
     * gives 0x8002. Each header, footer and loading row therefore gets its own holder type, and
     * onCreateViewHolder reads the position back out of the type.
     */
    private static final int TYPE_FLAG_EXTENDED = 0x8000;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private WrapAdapter mWrapAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private FrameLayout mLoadMoreView;
    private boolean mLoading = false;
    private boolean mHasMore = true;
    /**
     * This differs from mLoading because the adapter count may change only together with a notify.
     * It is copied from isLoadingRowShown only inside the posted runnable in updateLoadingRow.
     */
    private boolean mLoadingRowShown = false;
    /**
     * This is 0 by default, so any non-empty list may ask for another page.
     */
    private int mSupportPullPageSize = 0;
    private View mEmptyView;

    public RecyclerViewExtended(@NonNull Context context) {
        super(context);
        init();
    }

    public RecyclerViewExtended(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewExtended(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLoadMoreView = new FrameLayout(getContext());
        mLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(getContext());
        // The padding is 8 dp in pixels; on a density-2 screen it is 16 px above and below the
        // spinner.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mLoadMoreView.setPadding(0, padding, 0, padding);
        mLoadMoreView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only forward scrolls trigger a check; scrolling back toward the start never asks
                // for a page.
                if (dy > 0 || dx > 0) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (mWrapAdapter != null) {
            // The old wrapper stops observing its inner adapter, so changes from that adapter no
            // longer reach this list.
            mWrapAdapter.release();
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        // A new adapter starts with a fresh paging state: not loading, more pages possible and no
        // loading row.
        mLoading = false;
        mHasMore = true;
        mLoadingRowShown = false;
        super.setAdapter(mWrapAdapter);
        updateEmptyView();
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // The previous lookup is kept and still sizes the adapter's own rows; header, footer
            // and loading rows take the whole grid row.
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mWrapAdapter != null && mWrapAdapter.isExtendedPosition(position)) {
                        return grid.getSpanCount();
                    }
                    return lookup.getSpanSize(position);
                }
            });
        }
    }

    public void addHeaderView(View view) {
        // Null and already-added views are ignored, so one view never shows twice.
        if (view == null || mHeaderViews.contains(view)) {
            return;
        }
        // The view is taken from any earlier parent first, since a view can have only one parent.
        detach(view);
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (mHeaderViews.remove(view) && mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public void addFooterView(View view) {
        if (view == null || mFooterViews.contains(view)) {
            return;
        }
        detach(view);
        mFooterViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        if (mFooterViews.remove(view) && mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    /**
     * Shown in place of the list while the adapter has no rows.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mEmptyView == null || mWrapAdapter == null) {
            return;
        }
        // Only the adapter's own rows count; headers and footers alone still show the empty view,
        // and this list is hidden.
        boolean empty = mWrapAdapter.mInner.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Colour resource behind the loading row.
     */
    public void setLoadMoreBackgroundColor(int colorRes) {
        mLoadMoreView.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Lists with fewer items than this are one page: scrolling to their end loads nothing.
     */
    public void setSupportPullPageSize(int pageSize) {
        mSupportPullPageSize = pageSize;
    }

    /**
     * A page was loaded: more may follow when it came full (loadedCount at least pageSize).
     */
    public void onLoadCompletedAction(int pageIndex, int pageSize, int loadedCount) {
        // For example, with page size 20, 20 loaded means more may follow and 12 loaded means this
        // was the last page. Zero loaded always ends paging.
        onLoadCompletedAction(loadedCount >= pageSize && loadedCount > 0);
    }

    /**
     * A page was loaded; hasMore tells whether another may be asked for.
     */
    public void onLoadCompletedAction(boolean hasMore) {
        boolean wasShowing = isLoadingRowShown();
        mLoading = false;
        mHasMore = hasMore;
        // wasShowing is read before the flags change, so updateLoadingRow sees whether the row's
        // state really flipped.
        updateLoadingRow(wasShowing);
    }

    /**
     * Loading the page failed: the loading row goes, and scrolling to the end asks again.
     */
    public void onLoadError(int pageIndex) {
        boolean wasShowing = isLoadingRowShown();
        // mHasMore is left as it was, so the next scroll to the end asks for the same page again.
        mLoading = false;
        updateLoadingRow(wasShowing);
    }

    private void checkLoadMore() {
        if (mOnLoadMoreListener == null || mWrapAdapter == null || mLoading || !mHasMore) {
            return;
        }
        int innerCount = mWrapAdapter.mInner.getItemCount();
        // For example, with a page size of 20, a list of 15 rows is one short page and never asks
        // for more.
        if (innerCount == 0 || innerCount < mSupportPullPageSize) {
            return;
        }
        // A page is asked for only once the list cannot scroll further forward in either
        // direction.
        if (canScrollVertically(1) || canScrollHorizontally(1)) {
            return;
        }
        mLoading = true;
        // The row was not shown before, because mLoading was false to get here. Passing false
        // makes the row appear.
        updateLoadingRow(false);
        // The loading state is set before the listener runs, so a completion reported from inside
        // onLoadMore is handled.
        mOnLoadMoreListener.onLoadMore();
    }

    private boolean isLoadingRowShown() {
        // Without a listener no loading row is ever shown.
        return mLoading && mOnLoadMoreListener != null;
    }

    private void updateLoadingRow(boolean wasShowing) {
        if (mWrapAdapter == null) {
            return;
        }
        boolean showing = isLoadingRowShown();
        if (wasShowing == showing) {
            return;
        }
        // This is the loading row's index, right after all headers, adapter rows and footers.
        final int position = mHeaderViews.size() + mWrapAdapter.mInner.getItemCount() + mFooterViews.size();
        // Layout may be running (a page reported from a bind); change the rows after it.
        post(new Runnable() {
            @Override
            public void run() {
                if (mWrapAdapter != null) {
                    mLoadingRowShown = isLoadingRowShown();
                    mWrapAdapter.notifyDataSetChanged();
                }
            }
        });
        if (showing) {
            // This runnable is posted after the notify runnable, so it runs once the row exists.
            // The bounds check there also covers the row having gone again.
            scrollToPositionSafely(position);
        }
    }

    private void scrollToPositionSafely(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mWrapAdapter != null && position < mWrapAdapter.getItemCount()) {
                    scrollToPosition(position);
                }
            }
        });
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * This type marks holders for header, footer and loading rows, so the adapter's own bind and
     * lifecycle calls skip them.
     */
    private static class ExtendedHolder extends ViewHolder {
        ExtendedHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Headers, the adapter's rows, footers, then the loading row.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter mInner;
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Positions from the inner adapter are shifted by the current number of headers.
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
                updateEmptyView();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A full refresh is used for moves rather than a shifted move notice.
                notifyDataSetChanged();
            }
        };

        WrapAdapter(Adapter inner) {
            mInner = inner;
            mInner.registerAdapterDataObserver(mObserver);
            // Stable ids are copied here in the constructor, while nothing observes this wrapper
            // yet.
            setHasStableIds(inner.hasStableIds());
        }

        void release() {
            mInner.unregisterAdapterDataObserver(mObserver);
        }

        boolean isExtendedPosition(int position) {
            int innerCount = mInner.getItemCount();
            // A position is extended when it is a header or lies past the adapter's rows: a footer
            // or the loading row.
            return position < mHeaderViews.size() || position >= mHeaderViews.size() + innerCount;
        }

        private View extendedView(int position) {
            if (position < mHeaderViews.size()) {
                return mHeaderViews.get(position);
            }
            int footer = position - mHeaderViews.size() - mInner.getItemCount();
            if (footer < mFooterViews.size()) {
                return mFooterViews.get(footer);
            }
            // Anything past the footers is the loading row.
            return mLoadMoreView;
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mInner.getItemCount() + mFooterViews.size()
                    + (mLoadingRowShown ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isExtendedPosition(position)) {
                return TYPE_FLAG_EXTENDED | position;
            }
            return mInner.getItemViewType(position - mHeaderViews.size());
        }

        @Override
        public long getItemId(int position) {
            if (isExtendedPosition(position)) {
                // Extended rows get ids counting up from Long.MIN_VALUE, one per position.
                return Long.MIN_VALUE + position;
            }
            return mInner.getItemId(position - mHeaderViews.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Only types within 0..0xFFFF that have the flag bit set are read as extended rows.
            // The inner adapter's view types must avoid 0x8000 to 0xFFFF, or they would be taken
            // for header or footer rows.
            if ((viewType & TYPE_FLAG_EXTENDED) != 0 && (viewType & ~0xFFFF) == 0) {
                int position = viewType & ~TYPE_FLAG_EXTENDED;
                View view = extendedView(position);
                // The fixed header, footer or loading view is taken from any list row it still
                // sits in before it gets a new holder.
                detach(view);
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // In a staggered grid these rows get full-span layout params, so they cross
                    // every column.
                    lp.setFullSpan(true);
                    view.setLayoutParams(lp);
                }
                return new ExtendedHolder(view);
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof ExtendedHolder) {
                // Extended rows show fixed views, so there is nothing to bind.
                return;
            }
            // The adapter binds with its own position, the header count taken off.
            mInner.onBindViewHolder(holder, position - mHeaderViews.size());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (holder instanceof ExtendedHolder) {
                return;
            }
            mInner.onBindViewHolder(holder, position - mHeaderViews.size(), payloads);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof ExtendedHolder)) {
                // The lifecycle calls reach the inner adapter only for holders it created itself.
                mInner.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof ExtendedHolder)) {
                mInner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof ExtendedHolder)) {
                mInner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            mInner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            mInner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
