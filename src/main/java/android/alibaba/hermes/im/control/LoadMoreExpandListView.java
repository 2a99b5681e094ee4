/*
 * Extends ExpandableListView with a pull-down refresh header and a pull-up load-more footer. Raw
 * finger moves are divided by 1.8 and applied as the header's visible height or the footer's
 * bottom margin. On release, a header taller than its measured content starts a refresh, and a
 * footer margin above 50 starts load-more. A Scroller then animates either one back through
 * computeScroll. The list registers itself as its own scroll listener to track the total item
 * count and forwards events to the caller's listener. onRefreshComplete is the only place that
 * clears the refreshing flag.
 */
package android.alibaba.hermes.im.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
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

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.openatm.activity.ui.LoadMoreListViewFooter;
import com.alibaba.icbu.openatm.activity.ui.LoadMoreListViewHeader;

import java.util.Date;

/**
 * ExpandableListView with load more and pull down to refresh
 * 
 */
public class LoadMoreExpandListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * -1 means no baseline Y. It is cleared on every action other than DOWN and MOVE, and the
     * first event after that uses its own Y, so its delta is 0.
     */
    private float mLastY = -1; // save event y
    
    /**
     * One Scroller serves both the header and the footer; mScrollBack records which one
     * computeScroll should drive.
     */
    private Scroller mScroller; // used for scroll back

    /**
     * Stored by the overridden setOnScrollListener, because the superclass's listener slot holds
     * this view itself.
     */
    private OnScrollListener mScrollListener; // user's scroll listener

    // the interface to trigger refresh and load more.
    private OnRefreshListener refreshListener;

    /**
     * Called by startLoadMore, either from a footer tap or from a release after pulling past
     * PULL_LOAD_MORE_DELTA.
     */
    private OnLoadMoreListener loadmoreListener;

    // -- header view
    private LoadMoreListViewHeader mHeaderView;
    // header view content, use it to calculate the Header's height. And hide it
    // when disable pull refresh.
    private RelativeLayout mHeaderViewContent;
    
    /**
     * Shows the last-update label and time, rewritten by onRefreshComplete and both setAdapter
     * methods.
     */
    private TextView mHeaderTimeView;
    
    /**
     * Set on the first global layout and 0 before that, so any header height above 0 counts as
     * past the refresh threshold until then.
     */
    private int mHeaderViewHeight; // header view's height
    
    /**
     * When false, onTouchEvent skips all custom handling, which also turns off pulling the footer.
     */
    private boolean mEnablePullRefresh = true;
    
    /**
     * Set when a release starts a refresh. While it is true, dragging does not change the header
     * state and a release cannot start another refresh.
     */
    private boolean mPullRefreshing = false; // is refreashing.

    // -- footer view
    private LoadMoreListViewFooter mFooterView;
    
    /**
     * Footer content, GONE while load-more is disabled.
     */
    private LinearLayout mFooterViewContent;
    
    // total list items, used to detect is at the bottom of listview.
    private int mTotalItemCount;

    // for mScroller, scroll back from header or footer.
    private int mScrollBack;

    // the duration of scroll back
    private final static int SCROLL_DURATION = 400;

    // when pull up more than 50px at the bottom, trigger load more.
    private final static int PULL_LOAD_MORE_DELTA = 50;

    // support iOS like pull
    private final static float OFFSET_RADIO = 1.8f; 
    
    // -- footer view
    private boolean mEnablePullLoad;
    
    /**
     * Values of mScrollBack, which tell computeScroll to animate the header height or the footer
     * margin.
     */
    private final static int SCROLLBACK_HEADER = 0;
    
    private final static int SCROLLBACK_FOOTER = 1;

    /**
     * Every constructor finishes with initWithContext, which adds the header and footer and hooks
     * the scroll listener.
     */
    public LoadMoreExpandListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public LoadMoreExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public LoadMoreExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // XListView need the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);

        // init header view
        mHeaderView = new LoadMoreListViewHeader(context);
        // The header's content layout is what gets measured as the refresh threshold and hidden
        // when refresh is disabled.
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.head_contentLayout);
        mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.head_lastUpdatedTextView);
        
        // init footer view
        mFooterView = new LoadMoreListViewFooter(context);
        mFooterViewContent = (LinearLayout) mFooterView.findViewById(R.id.view_pull_footer_content);

        // add header and footer to the list
        addHeaderView(mHeaderView, null, false);
        // The header and footer are added as non-selectable rows, so the list's item count
        // includes them.
        addFooterView(mFooterView, null, false);

        // init header height
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                // Measures the header content once; the listener then removes itself so later
                // layouts do not overwrite the value.
                mHeaderViewHeight = mHeaderViewContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * enable or disable pull down refresh feature.
     * 
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE rather than GONE, so the header keeps its layout size and can still be pulled
        // down.
        if (!mEnablePullRefresh) { // disable, hide the content
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more feature.
     * 
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        // Enabling shows the footer in state 0 and makes a tap on it start load-more. Disabling
        // hides the content and removes the tap handler.
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterViewContent.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
        } else {
            mFooterViewContent.setVisibility(View.VISIBLE);
            mFooterView.setState(0);
            mFooterView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Call this after a load finishes to leave state 2, which startLoadMore sets. It gives state 0
     * while loading is enabled and state 4 otherwise.
     */
    public void stopLoadMore() {
        if (mEnablePullLoad) {
            mFooterView.setState(0);
        } else {
            mFooterView.setState(4);
        }
    }

    /**
     * Only acts while load-more is disabled: shows the footer in state 3 with the given text and
     * no tap handler.
     */
    public void showNullData(String text) {
        if (!mEnablePullLoad) {
            mFooterViewContent.setVisibility(View.VISIBLE);
            mFooterView.setOnClickListener(null);
            mFooterView.setState(3);
            ((TextView)mFooterView.findViewById(R.id.view_pull_footer_hint_textview)).setText(text);
        }
    }
    
    /**
     * Same as showNullData(String), using the nodata string resource.
     */
    public void showNullData() {
        if (!mEnablePullLoad) {
            mFooterViewContent.setVisibility(View.VISIBLE);
            mFooterView.setOnClickListener(null);
            mFooterView.setState(3);
            ((TextView)mFooterView.findViewById(R.id.view_pull_footer_hint_textview)).setText(R.string.nodata);
        }
    }
    
    /**
     * Hides the footer content only; the load-more flag and any tap handler stay as they are.
     */
    public void hideMore() {
        mFooterViewContent.setVisibility(View.GONE);
    }

    /**
     * Fires only when the caller's listener implements OnXScrollListener.
     */
    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // delta may be negative, so a drag back up shrinks the header. For example, with content
        // height 120, a raw 270 px pull gives 150, which is past 120, so the state becomes 1.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(1);
            } else {
                mHeaderView.setState(0);
            }
        }
        // Keeps the growing header pinned at the top instead of letting the list scroll.
        setSelection(0); // scroll to top each time
    }
    
    /**
     * reset header view's height.
     */
    private void resetHeaderHeight() {
        // Worked cases: refreshing with height 180 and header 120 animates 180 to 120; refreshing
        // at 100 stays put; not refreshing animates any height to 0.
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) { // not visible.
            return;
        }
        
        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (mPullRefreshing && height > mHeaderViewHeight) { 
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // computeScroll applies each step of this animation to the header's visible height.
        mScroller
                .startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The bottom margin grows by delta. For example, a margin of 30 plus a raw 45 px pull up
        // (delta 25) gives 55, which is above 50, so the state becomes 1.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad) {
            if (height > PULL_LOAD_MORE_DELTA) { // height enough to invoke load
                // more.
                mFooterView.setState(1);
            } else {
                mFooterView.setState(0);
            }
        }
        mFooterView.setBottomMargin(height);
        // Keeps the last row (the footer) in view while the margin grows.
        setSelection(mTotalItemCount - 1);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            // Animates the margin from its current value to 0 and sets a 15 px bottom padding on
            // the footer.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    SCROLL_DURATION);
            mFooterView.setPadding(0, 0, 0, 15);
            invalidate();
        }
    }

    private void startLoadMore() {
        // The loading state is set before the listener runs, so a stopLoadMore call inside
        // onLoadMore wins.
        mFooterView.setState(2);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnablePullRefresh) {
            return super.onTouchEvent(ev);
        }
        // Covers a MOVE that arrives with no recorded baseline, giving it a zero delta.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            mLastY = ev.getRawY();
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // Positive when the finger moves down the screen.
            final float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // At the top, with the header already showing or the finger pulling down, the move
            // resizes the header. For example, a 90 px move gives 50 px.
            if (getFirstVisiblePosition() == 0
                    && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                updateHeaderHeight(deltaY / OFFSET_RADIO);
                invokeOnScrolling();

                // The event is rewritten to CANCEL for the superclass, so the list neither scrolls
                // nor keeps an item pressed while the header is pulled. Returning true consumes
                // it.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);

                return true;
            } else if (getLastVisiblePosition() == mTotalItemCount - 1
                    && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                // -deltaY makes upward moves grow the margin. Unlike the header case, the event
                // still reaches super.onTouchEvent.
                if (mEnablePullLoad) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
            }
            break;
        }
        // UP, CANCEL and any other action end the gesture: they decide whether to refresh or load
        // more, then animate back.
        default:
            mLastY = -1;
            if (getFirstVisiblePosition() == 0) {
                // invoke refresh
                if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight && !mPullRefreshing) {
                    // Refresh starts only if the header was pulled past its measured content
                    // height and no refresh is running yet.
                    mPullRefreshing = true;
                    mHeaderView.setState(2);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
                resetHeaderHeight();
            } else if (getLastVisiblePosition() == mTotalItemCount - 1) {
                // invoke load more.
                if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                    // Starts load-more only for a margin above 50; the margin animates back either
                    // way.
                    startLoadMore();
                }
                resetFooterHeight();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Each frame copies the Scroller's current Y into the header height or footer margin and keeps
     * requesting frames until the scroll ends.
     */
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // This count includes the header and footer rows, so mTotalItemCount - 1 is the footer's
        // position.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        refreshListener = l;
    }

    /**
     * Updates the timestamp label, then, if a refresh was running, clears the flag and retracts
     * the header to 0.
     */
    public void onRefreshComplete() {
        String recentUpdateText = getResources().getString(
                R.string.load_more_list_recent_update);
        mHeaderTimeView.setText(recentUpdateText + new Date().toLocaleString());

        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadmoreListener) {
        this.loadmoreListener = loadmoreListener;
    }

    public void setAdapter(BaseAdapter adapter) {
        String recentUpdateText = getResources().getString(
                R.string.load_more_list_recent_update);
        mHeaderTimeView.setText(recentUpdateText + new Date().toLocaleString());

        adapter.notifyDataSetChanged();
        super.setAdapter(adapter);
    }
    
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        String recentUpdateText = getResources().getString(
                R.string.load_more_list_recent_update);
        mHeaderTimeView.setText(recentUpdateText + new Date().toLocaleString());

        if (adapter instanceof BaseExpandableListAdapter) {
            ((BaseExpandableListAdapter)adapter).notifyDataSetChanged();
        }
        super.setAdapter(adapter);
    }

    /**
     * Called once when a release starts a refresh.
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * Called when a footer tap or pull starts load-more.
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    /**
     * you can listen ListView.OnScrollListener or this one. it will invoke
     * onXScrolling when header/footer scroll back.
     */
    public interface OnXScrollListener extends OnScrollListener {
        /**
         * Called on each header-resizing move and on each scroll-back animation step.
         */
        public void onXScrolling(View view);
    }
}
