package android.alibaba.hermes.im.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list that draws a copy of the first visible group's header above its rows, so the
 * group title stays on screen while its children scroll, and pushes that copy up as the group's
 * last child leaves.
 */
public class PinnedHeaderExpandListView extends LoadMoreExpandListView {

    // Pinned header is hidden
    private static final int PINNED_HEADER_GONE = 0;
    // Pinned header is fully shown
    private static final int PINNED_HEADER_VISIBLE = 1;
    // Pinned header is being pushed up by the end of its group
    private static final int PINNED_HEADER_PUSHED_UP = 2;

    // Alpha of a fully visible pinned header
    private static final int MAX_ALPHA = 255;

    // Whether the pinned header is drawn
    private boolean mHeaderVisible = false;

    // Measured width of the pinned header
    private int mHeaderViewWidth;

    // Measured height of the pinned header
    private int mHeaderViewHeight;

    private PinnedHeaderExpandableListViewAdapter mAdapter;

    // The view drawn as the pinned group header
    private View mDumyGroupView;

    // Click listener for the pinned header
    private View.OnClickListener mDumyGroupViewClickLisenter;

    // Touch down coordinates
    private float mDownX;
    private float mDownY;

    // Maximum finger movement for a touch on the pinned header to count as a click
    private static float FINGER_WIDTH;

    public interface PinnedHeaderExpandableListViewAdapter {

        /**
         * Binds the pinned header to the given position.
         *
         * @param alpha alpha of the header, lowered while it is pushed up
         */
        public void configureDumyGroupView(View dumyGroupView, int groupPosition, int childPosition, int alpha);

        public int getChildrenCount(int groupPosition);
    }

    public PinnedHeaderExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Static, so every new instance overwrites the value for all instances.
        FINGER_WIDTH = ViewConfiguration.get(context).getScaledTouchSlop();
        // Header updates depend on this list being its own scroll listener; another scroll
        // listener set later would stop onScroll from running.
        setOnScrollListener(this);
    }

    public void setOnDumyGroupViewClickLisenter(View.OnClickListener lisenter) {
        this.mDumyGroupViewClickLisenter = lisenter;
    }

    /**
     * Forces the pinned header to stay hidden.
     */
    private boolean mForceHideDumyGroupItem = false;

    public void setForceHideDumyGroupItem(boolean hideDumyGroupItem) {
        this.mForceHideDumyGroupItem = hideDumyGroupItem;
    }

    /**
     * The view is never added as a child: it stays GONE and is drawn by hand in dispatchDraw.
     */
    public void setDumyGroupView(View view) {
        mDumyGroupView = view;
        if (mDumyGroupView != null) {
            mDumyGroupView.setVisibility(View.GONE);
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter that does not implement PinnedHeaderExpandableListViewAdapter throws
        // ClassCastException here; a null adapter leaves mAdapter null and the header off.
        mAdapter = (PinnedHeaderExpandableListViewAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDumyGroupView != null) {
            measureChild(mDumyGroupView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mDumyGroupView.getMeasuredWidth();
            mHeaderViewHeight = mDumyGroupView.getMeasuredHeight();
        }
    }

    // Last header state seen in onLayout
    private int mOldState = -1;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // groupPos is negative when the first visible row is not a group or child row, for example
        // with an empty list.
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        int childPos = ExpandableListView.getPackedPositionChild(pos);
        if (groupPos < 0) {
            return;
        }

        if (mAdapter != null) {
            int state = getDumyGroupViewState(groupPos, childPos);
            // re-layout the header only when its state changes
            if (mDumyGroupView != null && state != mOldState) {
                mOldState = state;
                // Puts the header back at the top after a pushed-up offset; configureDumyGroupView
                // below still repositions it on every layout.
                mDumyGroupView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            }

            configureDumyGroupView(groupPos, childPos);
        }
    }

    /**
     * Updates position, alpha and visibility of the pinned header for the given position.
     */
    public void configureDumyGroupView(int groupPos, int childPos) {
        // just return if no adapter or no dumyGroupView is set
        if (mDumyGroupView == null || mAdapter == null)
            return;

        // no group view is found if group pos is less than 0
        if (groupPos < 0)
            return;

        int state = getDumyGroupViewState(groupPos, childPos);

        switch (state) {
        case PINNED_HEADER_GONE: {
            mHeaderVisible = false;
            break;
        }
        case PINNED_HEADER_VISIBLE: {
            mAdapter.configureDumyGroupView(mDumyGroupView, groupPos, childPos, MAX_ALPHA);
            // reset the header in case it was shifted up before
            mDumyGroupView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            mDumyGroupView.requestLayout();
            mDumyGroupView.invalidate();

            mHeaderVisible = true;
            break;
        }
        case PINNED_HEADER_PUSHED_UP: {
            // In this state the first visible row is the last child of its group.
            View groupView = getChildAt(0);
            if (groupView != null) {
                int bottom = groupView.getBottom();
                int headerHeight = mDumyGroupView.getHeight();
                int y = 0;
                int topAlpha = MAX_ALPHA;
                // the header is shifted up and faded out as the last child of its group scrolls away
                if (bottom < headerHeight && headerHeight > 0) {
                    // With headerHeight 100 and bottom 40, y is -60 and the alpha is 255 * 40 /
                    // 100 = 102 in integer math.
                    y = bottom - headerHeight;
                    topAlpha = topAlpha * (headerHeight + y) / headerHeight;
                }

                mAdapter.configureDumyGroupView(mDumyGroupView, groupPos, childPos, topAlpha);

                // Skips a relayout when the header is already at this offset.
                if (mDumyGroupView.getTop() != y) {
                    mDumyGroupView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderVisible = true;
            }
            break;
        }
        }

        // Applied last, so it wins over every state while the adapter is still asked to bind the
        // header.
        if (mForceHideDumyGroupItem) {
            mHeaderVisible = false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            // Drawn after super.dispatchDraw so it sits on top of the list rows.
            drawChild(canvas, mDumyGroupView, getDrawingTime());
        } else {
            if (mDumyGroupView != null) {
                mDumyGroupView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // while the pinned header is visible, touches on it are handled here
        if (mHeaderVisible) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = event.getX();
                mDownY = event.getY();
                // touch down on the dumyGroupView, hold and wait for touch up
                if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                float currentX = event.getX();
                float currentY = event.getY();
                float offsetX = Math.abs(currentX - mDownX);
                float offsetY = Math.abs(currentY - mDownY);
                // a click is an up event on the header that moved no more than FINGER_WIDTH from the down event
                if ((currentX <= mHeaderViewWidth && currentY <= mHeaderViewHeight) && offsetX <= FINGER_WIDTH && offsetY <= FINGER_WIDTH) {
                    // The group is taken from the first visible row at touch-up time, not at
                    // touch-down.
                    long pos = getExpandableListPosition(getFirstVisiblePosition());
                    int groupPos = ExpandableListView.getPackedPositionGroup(pos);
                    // A click on the header collapses its group and selects that group.
                    collapseGroup(groupPos);
                    setSelectedGroup(groupPos);
                    if (mDumyGroupViewClickLisenter != null) {
                        mDumyGroupViewClickLisenter.onClick(mDumyGroupView);
                    }
                    return true;
                }
                break;
            default:
                break;
            }
        }
        // Events with no pointers never reach the list's own handling.
        if (event.getPointerCount() < 1) {
            return false;
        }
        try{
            // An ArrayIndexOutOfBoundsException from the list's own handling is printed and the
            // event counts as consumed.
            return super.onTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns the pinned header state for the given position.
     * @param groupPos index of the group
     * @param childPos index of the child within the group, -1 for the group itself
     * @return PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE or PINNED_HEADER_PUSHED_UP
     */
    public int getDumyGroupViewState(int groupPos, int childPos) {
        if (mAdapter == null) {
            return PINNED_HEADER_GONE;
        }

        // A group with no children never shows a header, even when it is expanded.
        int childrenSize = mAdapter.getChildrenCount(groupPos);
        if (childrenSize <= 0) {
            return PINNED_HEADER_GONE;
        }
        // Any row that is the group's last child gives PUSHED_UP; a collapsed group row gives
        // GONE; an expanded group row or any earlier child gives VISIBLE.
        if (childPos == childrenSize - 1) { // last child of the group
            return PINNED_HEADER_PUSHED_UP;
        }
        else if (childPos == -1 && !isGroupExpanded(groupPos)) {
            return PINNED_HEADER_GONE;
        } else {
            return PINNED_HEADER_VISIBLE;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips the callback that reports no items at all.
        if (firstVisibleItem == 0 && visibleItemCount == 0 && totalItemCount == 0) {
            return;
        }
        long pos = getExpandableListPosition(firstVisibleItem);
        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        int childPos = ExpandableListView.getPackedPositionChild(pos);
        configureDumyGroupView(groupPos, childPos);
        // no pinned header while the list is at its top
        if (firstVisibleItem == 0) {
            mHeaderVisible = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
