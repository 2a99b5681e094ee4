package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A list that refreshes when it is pulled down from its top and asks for the next page when it is
 * scrolled to its end. A spinner row at the top shows while it refreshes, so the adapter's rows
 * start at list position 1; a spinner row at the end shows while a page loads. Callers end each
 * refresh with onRefreshComplete and each page load with stopLoadMore.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Called when the list is pulled down far enough to refresh.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Called when the list reaches its end and more may be loaded.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * How far, in dp, the list must be pulled down from its top to refresh.
     */
    private static final int PULL_REFRESH_DP = 80;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnScrollListener scrollListener;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loadingMore;

    private float downY = -1;
    private ProgressBar header;
    private ProgressBar footer;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        super.setOnScrollListener(this);
        header = new ProgressBar(context);
        header.setIndeterminate(true);
        header.setVisibility(View.GONE);
        addHeaderView(header, null, false);
        footer = new ProgressBar(context);
        footer.setIndeterminate(true);
        footer.setVisibility(View.GONE);
        addFooterView(footer, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setPullRefreshEnable(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnable(boolean enabled) {
        pullLoadEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a refresh as if the list had been pulled.
     */
    public void startRefresh() {
        if (!refreshing && refreshListener != null) {
            refreshing = true;
            header.setVisibility(View.VISIBLE);
            refreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    /**
     * Ends a page load; the next one starts when the end is reached again.
     */
    public void stopLoadMore() {
        loadingMore = false;
        footer.setVisibility(View.GONE);
    }

    public void onLoadComplete() {
        stopLoadMore();
    }

    /**
     * Stops asking for more pages, when there are none left.
     */
    public void hideMore() {
        setPullLoadEnable(false);
    }

    private boolean atTop() {
        if (getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = getChildAt(0);
        return first == null || first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0 && atTop()) {
                    downY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && pullRefreshEnabled) {
                    float pulled = (ev.getY() - downY) / getResources().getDisplayMetrics().density;
                    if (pulled >= PULL_REFRESH_DP) {
                        startRefresh();
                    }
                }
                downY = -1;
                break;
            default:
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (pullLoadEnabled && !loadingMore && !refreshing && loadMoreListener != null
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            footer.setVisibility(View.VISIBLE);
            loadMoreListener.onLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
