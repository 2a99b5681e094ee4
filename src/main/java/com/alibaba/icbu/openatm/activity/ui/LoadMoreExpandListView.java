/*
 * Wraps an ExpandableListView with a pull-to-refresh header and a pull-to-load-more footer.
 * onTouchEvent turns raw finger Y movement, divided by 1.8, into header height at the top of the
 * list or footer bottom margin at its end. On release, crossing a threshold fires the refresh or
 * load-more listener, and resetHeader or resetFooter starts a 400 ms Scroller animation that
 * computeScroll applies frame by frame. The host ends a refresh with onRefreshComplete; a
 * load-more ends when the item count changes or setPullLoadEnable is called. The list registers
 * itself as its own scroll listener and forwards events to the one set from outside.
 */
package com.alibaba.icbu.openatm.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.StringIds;

import java.util.Date;

public class LoadMoreExpandListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * -1 means no previous Y is known yet.
     */
    private float lastY = -1;
    private Scroller scroller;
    private OnScrollListener scrollListener;
    private LoadMoreListViewHeader header;
    RelativeLayout headerContent;
    private TextView lastUpdatedText;
    private LoadMoreListViewFooter footer;
    private LinearLayout footerContent;
    /**
     * Visible header height a pull must exceed for release to start a refresh; during a refresh
     * the header settles back to it.
     */
    int refreshHeight;
    /**
     * Selects what computeScroll animates: 0 for header height, 1 for footer margin.
     */
    private int scrollTarget;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing = false;
    /**
     * Set while a load-more runs; new rows or setPullLoadEnable end it.
     */
    private boolean loadingMore = false;
    /**
     * Last totalItemCount from onScroll, so itemCount - 1 is the position of the added footer
     * view.
     */
    private int itemCount;

    public LoadMoreExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Header state becomes 1 above refreshHeight and 0 otherwise, and is left alone while
     * refreshing; setSelection(0) keeps the header in view.
     */
    private void moveHeader(float deltaY) {
        header.setVisiableHeight(((int) deltaY) + header.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) {
            if (header.getVisiableHeight() > refreshHeight) {
                header.setState(1);
            } else {
                header.setState(0);
            }
        }
        setSelection(0);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The overridden setOnScrollListener only stores the caller's listener, so the super call
        // keeps this list receiving scroll events to forward.
        super.setOnScrollListener(this);

        header = new LoadMoreListViewHeader(context);
        headerContent = (RelativeLayout) header.findViewById(IdRes.head_contentLayout);
        lastUpdatedText = (TextView) header.findViewById(IdRes.head_lastUpdatedTextView);

        footer = new LoadMoreListViewFooter(context);
        footerContent = (LinearLayout) footer.findViewById(IdRes.view_pull_footer_content);

        // Header and footer are not selectable and carry no data.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);

        header.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
    }

    /**
     * Only a listener that also implements OnPullScrollListener is told about header movement and
     * animation frames.
     */
    private void notifyScrollAttached() {
        if (scrollListener instanceof OnPullScrollListener)
            ((OnPullScrollListener) scrollListener).onPullScrolling(this);
    }

    /**
     * A bottom margin over 50 px is the load-more threshold; setSelection keeps the footer visible
     * as it grows.
     */
    private void moveFooter(float deltaY) {
        int bottomMargin = footer.getBottomMargin() + (int) deltaY;
        if (pullLoadEnabled) {
            if (bottomMargin > 50) {
                footer.setState(1);
            } else {
                footer.setState(0);
            }
        }
        footer.setBottomMargin(bottomMargin);
        setSelection(itemCount - 1);
    }

    /**
     * Animates the header to 0, or to refreshHeight while refreshing. A refreshing header at or
     * below refreshHeight is left as is. Example: refreshHeight 120 and height 200 while
     * refreshing scrolls from 200 by -80 and ends at 120.
     */
    private void resetHeader() {
        int height = header.getVisiableHeight();
        if (height != 0 && (!refreshing || height > refreshHeight)) {
            int finalHeight = 0;
            if (refreshing && height > refreshHeight) {
                finalHeight = refreshHeight;
            }
            scrollTarget = 0;
            scroller.startScroll(0, height, 0, finalHeight - height, 400);
            invalidate();
        }
    }

    /**
     * Animates the bottom margin back to 0; nothing happens when it is already 0 or less.
     */
    private void resetFooter() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollTarget = 1;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            footer.setPadding(0, 0, 0, 15);
            invalidate();
        }
    }

    /**
     * Repeated releases during a running load-more do not call the listener again.
     */
    final void triggerLoadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        footer.setState(2);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * The timestamp is updated on every call, but the header retracts only if a refresh was
     * running.
     */
    public void onRefreshComplete() {
        String updateText = getResources().getString(StringIds.load_more_list_recent_update);
        lastUpdatedText.setText(updateText + new Date().toLocaleString());
        if (refreshing) {
            refreshing = false;
            resetHeader();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollAttached();
        }
        super.computeScroll();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A changed item count means new rows arrived, which ends the current load-more.
        if (totalItemCount != itemCount) {
            loadingMore = false;
        }
        itemCount = totalItemCount;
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

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose down event never reached this method, so the first delta is 0
        // rather than a jump.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        // The action is not masked, so any value other than DOWN and MOVE, including UP, CANCEL
        // and pointer events, runs the release branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    // Damping: a 90 px finger move changes the header by 50 px.
                    moveHeader(deltaY / 1.8f);
                    notifyScrollAttached();

                    // event2 is the same object as ev, so changing it to CANCEL stops the list's
                    // own scrolling for this move while the header takes it.
                    MotionEvent event2 = ev;
                    event2.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(event2);
                    return true;
                } else if (getLastVisiblePosition() == itemCount - 1 && (footer.getBottomMargin() > 0 || deltaY < 0) && pullLoadEnabled) {
                    // Negated because an upward finger move, a negative delta, must grow the
                    // footer.
                    moveFooter(-deltaY / 1.8f);
                }
                break;
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // The refresh starts once per release, only when enabled, pulled past
                    // refreshHeight and not already refreshing; the header is then reset.
                    if (pullRefreshEnabled && header.getVisiableHeight() > refreshHeight && !refreshing) {
                        refreshing = true;
                        header.setState(2);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                    resetHeader();
                } else if (getLastVisiblePosition() == itemCount - 1) {
                    if (pullLoadEnabled && footer.getBottomMargin() > 50) {
                        triggerLoadMore();
                    }
                    resetFooter();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setAdapter(BaseAdapter adapter) {
        String updateText = getResources().getString(StringIds.load_more_list_recent_update);
        lastUpdatedText.setText(updateText + new Date().toLocaleString());
        adapter.notifyDataSetChanged();
        super.setAdapter(adapter);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // The adapter must be a BaseExpandableListAdapter, otherwise the cast throws
        // ClassCastException.
        String updateText = getResources().getString(StringIds.load_more_list_recent_update);
        lastUpdatedText.setText(updateText + new Date().toLocaleString());
        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
        super.setAdapter(adapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Either setting clears loadingMore; disabling also hides the footer content and removes its
     * click listener.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        loadingMore = false;
        if (!pullLoadEnabled) {
            footerContent.setVisibility(GONE);
            footer.setOnClickListener(null);
        } else {
            footerContent.setVisibility(VISIBLE);
            footer.setState(0);

            footer.setOnClickListener(new FooterClickListener(this));
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            // INVISIBLE keeps the header's layout space.
            headerContent.setVisibility(INVISIBLE);
        } else {
            headerContent.setVisibility(VISIBLE);
        }
    }
}
