/*
 * Keeps a pinned group header in step with the scroll position. The view registers itself as its
 * own scroll listener, and both layout and every scroll call updateDumyGroupView. That method
 * finds the group of the first visible row, works out how far the next group's header pushes the
 * pinned one up, lets the adapter fill the header and marks it visible. dispatchDraw then paints
 * the header over the rows at that offset, and onTouchEvent takes taps that land on it. The header
 * is measured, laid out and drawn by this view itself, so nothing is pinned until setDumyGroupView
 * gives it one.
 */
package com.taobao.daldafen.module.im.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list that keeps the header of the group being scrolled through pinned at its top
 * (the "dummy" group view). The adapter fills the pinned header for a group; when the next group
 * comes up the pinned header is pushed out. A tap on the pinned header collapses its group.
 * Owners that set their own scroll listener pass the scroll calls on to onScroll and
 * onScrollStateChanged.
 */
public class PinnedExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface PinnedExpandableListViewAdapter {
        /**
         * Fills the pinned header for the group; maxVisibleHeight is how much of it shows.
         */
        void configureDumyGroupView(View dummyGroupView, int groupPosition, int childrenCount, int maxVisibleHeight);
    }

    private View dumyGroupView;
    private boolean dumyVisible;
    /**
     * -1 while no group is pinned; onTouchEvent only collapses a group when this is 0 or more.
     */
    private int dumyGroupPosition = -1;
    /**
     * Vertical shift of the pinned header, always 0 or negative, set by updateDumyGroupView and
     * read when drawing and hit-testing.
     */
    private int dumyOffset;

    public PinnedExpandableListView(Context context) {
        super(context);
        init();
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Registers this view through super, so onScroll runs and keeps the pinned header current
        // while the list scrolls.
        super.setOnScrollListener(this);
    }

    public void setDumyGroupView(View view) {
        this.dumyGroupView = view;
        // Only a view without layout params gets match-parent width and wrap-content height, which
        // measureChild in onMeasure needs.
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The layout pass that follows runs updateDumyGroupView, so the new header is filled and
        // shown.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dumyGroupView != null) {
            // Gives the header a measured height, using the list's own specs, before
            // updateDumyGroupView reads it.
            measureChild(dumyGroupView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can change the first visible row without any scroll call, for example after a
        // group is expanded or collapsed.
        updateDumyGroupView();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows, so it lies on top of them.
        super.dispatchDraw(canvas);
        if (dumyGroupView != null && dumyVisible) {
            canvas.save();
            // A negative offset moves the header up and partly off the top of the list.
            canvas.translate(0, dumyOffset);
            drawChild(canvas, dumyGroupView, getDrawingTime());
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The hit area is the visible part of the header: its height plus the zero or negative
        // offset, measured from the top of the list.
        if (dumyGroupView != null && dumyVisible && dumyGroupPosition >= 0
                && ev.getY() <= dumyGroupView.getMeasuredHeight() + dumyOffset) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Collapsing the pinned group and then selecting it brings that group's own row
                // back to the top.
                collapseGroup(dumyGroupPosition);
                setSelectedGroup(dumyGroupPosition);
            }
            // Every event in the area is consumed, including the down event, so rows under the
            // header never get the tap.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateDumyGroupView();
    }

    private void updateDumyGroupView() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        // With no header, no adapter or no rows there is nothing to pin.
        if (dumyGroupView == null || adapter == null || getChildCount() == 0) {
            dumyVisible = false;
            return;
        }
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(packed);
        // A negative group means no group at that flat position, and a collapsed group has no
        // children under its header, so nothing is pinned; -1 also turns off the tap-to-collapse.
        if (groupPosition < 0 || !isGroupExpanded(groupPosition)) {
            dumyVisible = false;
            dumyGroupPosition = -1;
            invalidate();
            return;
        }
        int headerHeight = dumyGroupView.getMeasuredHeight();
        // The header is laid out again only when its width or height differs, so a plain scroll
        // costs no layout.
        if (dumyGroupView.getWidth() != getWidth() || dumyGroupView.getHeight() != headerHeight) {
            dumyGroupView.layout(0, 0, getWidth(), headerHeight);
        }
        // Pushed up by the next group's header as it reaches the pinned one.
        dumyOffset = 0;
        // Flat position of the next group's header; when that header row is on screen, its top
        // decides how far the pinned header is pushed up.
        int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(groupPosition + 1));
        int nextIndex = nextGroupFlat - getFirstVisiblePosition();
        // The next group must exist, and its header row must be one of the current children.
        if (groupPosition + 1 < adapter.getGroupCount() && nextIndex >= 0 && nextIndex < getChildCount()) {
            int nextTop = getChildAt(nextIndex).getTop();
            if (nextTop < headerHeight) {
                // For example, a header 40 high with the next header's top at 30 gives an offset
                // of -10, so 30 pixels of it stay visible.
                dumyOffset = nextTop - headerHeight;
            }
        }
        if (adapter instanceof PinnedExpandableListViewAdapter) {
            ((PinnedExpandableListViewAdapter) adapter).configureDumyGroupView(dumyGroupView, groupPosition,
                    adapter.getChildrenCount(groupPosition), headerHeight + dumyOffset);
            // The header is measured again at the exact list width with free height, because the
            // adapter may have changed its content.
            dumyGroupView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            dumyGroupView.layout(0, 0, getWidth(), dumyGroupView.getMeasuredHeight());
        }
        // Stored for onTouchEvent, which collapses this group when the header is tapped.
        dumyGroupPosition = groupPosition;
        dumyVisible = true;
        // Redraws so dispatchDraw paints the header at its new offset.
        invalidate();
    }
}
