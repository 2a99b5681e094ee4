/*
 * Puts a child view, made by the subclass in createRefreshableView and sized to fill this layout,
 * inside a SwipeRefreshLayout whose swipe gesture serves as the pull from the start. A swipe goes
 * to the two-callback listener's onPullDownToRefresh if one is set, else to the single-callback
 * listener, else the spinner is stopped at once. Subclasses call onReachedEnd to ask for more, and
 * mLoadingMore then stays set until onRefreshComplete. The mode decides whether the swipe is
 * enabled and whether end requests go through.
 */
package com.alibaba.intl.android.graphics.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A view that wraps a scrollable view (a list) and lets the user refresh it: pulling down from the
 * start refreshes, and, where the mode allows, reaching the end asks for more. The mode says which
 * of the two are on; the listener hears them; onRefreshComplete ends a refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * When set, this listener takes precedence over OnRefreshListener for both the start and the
     * end of the list.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The look of the refresh indicator.
     */
    public interface ILoadingLayout {
        void setTextColor(int color);
    }

    private final T mRefreshableView;
    /**
     * Starts with the end pull off, so onReachedEnd does nothing until the mode allows it.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    /**
     * Set from an end-of-list request until onRefreshComplete; it blocks further end requests and
     * counts as refreshing.
     */
    private boolean mLoadingMore;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The subclass hook runs while this object is still being constructed, so the subclass's
        // own field initialisers have not run yet.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setOnRefreshListener(() -> {
            if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            } else {
                // With no listener, the spinner is turned off at once, since nothing else would
                // end it.
                setRefreshing(false);
            }
        });
        // Only the start pull maps onto the swipe gesture, so the gesture is enabled exactly when
        // the mode permits it.
        setEnabled(mMode.permitsPullFromStart());
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        // A null mode is treated as DISABLED, which also turns the swipe gesture off.
        mMode = mode == null ? Mode.DISABLED : mode;
        setEnabled(mMode.permitsPullFromStart());
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * Called by the subclass when its list was scrolled to the last item.
     */
    protected void onReachedEnd() {
        // Ignored when the mode has no end pull, when a load-more is already running, or while a
        // swipe refresh is on. Repeated end scrolls during a load therefore fire once.
        if (!mMode.permitsPullFromEnd() || mLoadingMore || isRefreshing()) {
            return;
        }
        if (mOnRefreshListener2 != null) {
            mLoadingMore = true;
            mOnRefreshListener2.onPullUpToRefresh(this);
        } else if (mOnRefreshListener != null && !mMode.permitsPullFromStart()) {
            mLoadingMore = true;
            mOnRefreshListener.onRefresh(this);
        }
    }

    public boolean isRefreshing() {
        // Reports a load-more as refreshing too, even though the swipe spinner is not started for
        // it.
        return super.isRefreshing() || mLoadingMore;
    }

    public void onRefreshComplete() {
        // Ends either kind of refresh by clearing the load-more flag and stopping the spinner.
        mLoadingMore = false;
        setRefreshing(false);
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        // Setting the proxy's text colour sets the swipe spinner's colour scheme to that one
        // colour.
        return color -> setColorSchemeColors(color);
    }
}
