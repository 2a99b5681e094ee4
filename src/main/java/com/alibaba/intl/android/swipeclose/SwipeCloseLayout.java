/*
 * A FrameLayout whose container child can be dragged downward from an anchor child and then either
 * closes or springs back. Touches over the anchor are intercepted and fed to a ViewDragHelper
 * whose DragHelperCallback moves the container only vertically, between the top padding and the
 * layout height. On release, a downward speed or distance threshold picks the final top, and
 * computeScroll drives the settle animation frame by frame. close() runs the same slide without
 * touch and sets a flag that makes the layout consume all later touches, while a SwipeDragListener
 * hears drag start, progress and close.
 */
package com.alibaba.intl.android.swipeclose;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.alibaba.icbu.app.seller.R;

/**
 * 支持手势下拉关闭的FrameLayout
 * 只支持关闭，不支持打开
 */
@SuppressLint("NewApi")
public class SwipeCloseLayout extends FrameLayout {

    /**
     * 直接定位到值
     */
    public void smoothScrollToY(int yTo) {
        // Called from DragHelperCallback.onViewReleased, where ViewDragHelper allows settling a
        // captured view; x stays at the left padding so the container moves only vertically.
        int startX = getPaddingLeft();
        if (mDragHelper.settleCapturedViewAt(startX, yTo)) {
            // A true result means settling is not finished; the posted invalidate leads to
            // computeScroll, which keeps calling continueSettling until it ends.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Built in onFinishInflate and rebuilt by setSwipeContainerId, because its callback copies the
     * container reference when created.
     */
    private ViewDragHelper mDragHelper;
    private int mSwipeContainerTop;
    private int mSwipeContainerLeft;
    /**
     * Bottom limit for the container's top, in pixels; onSizeChanged sets it to the layout height,
     * so a top at this value puts the container below the visible area.
     */
    private int mVerticalDraggableRange;
    private View mSwipeAnchor;
    private View mSwipeContainer;
    private final String TAG = "SwipeCloseLayout";
    /**
     * Passed to ViewDragHelper.create; 1.0 keeps the default touch slop.
     */
    private final float DRAG_SENSITIVITY = 1.0f;
    /**
     * Default release speed, in pixels per second downward, above which the container closes
     * whatever the distance.
     */
    private final float SPEED_THRESHOLD_TO_CLOSE = 800.0f;
    /**
     * Default fraction of mVerticalDraggableRange that the container's top must pass to close on
     * release.
     */
    private final float PERCENT_THRESHOLD_TO_CLOSE = 0.5f;

    private int mSwipeContainerId = -1;
    private int mSwipeAnchorId = -1;
    private float mSpeedThreshold = SPEED_THRESHOLD_TO_CLOSE;
    private float mPercentThreshold = PERCENT_THRESHOLD_TO_CLOSE;
    /**
     * Set by close(); while true both touch handlers consume every event, and onSizeChanged and
     * onViewPositionChanged stop updating. Only initializeAttributes sets it back to false.
     */
    private boolean mIsManualClose = false;

    private static final int ATTR_SWIPE_ANCHOR = R.styleable.SwipeCloseLayout_swipeAnchor;
    private static final int ATTR_SWIPE_CONTAINER = R.styleable.SwipeCloseLayout_swipeContainer;
    private static final int ATTR_SPEED_THRESHOLD = R.styleable.SwipeCloseLayout_speedThreshold;
    private static final int ATTR_PERCENT_THRESHOLD = R.styleable.SwipeCloseLayout_percentThreshold;

    private SwipeDragListener mSwipeDragListener;

    private void initViews() {
        // Runs from onFinishInflate once children exist; the ids come from initializeAttributes,
        // and the top and left are read before the first layout pass.
        mSwipeContainer = findViewById(mSwipeContainerId);
        mSwipeContainerTop = mSwipeContainer.getTop();
        mSwipeContainerLeft = mSwipeContainer.getLeft();
        mSwipeAnchor = findViewById(mSwipeAnchorId);
    }

    private void initializeAttributes(AttributeSet attrs) {
        TypedArray array = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SwipeCloseLayout,
                   0, 0);
        try {
            // -1 marks a missing reference; both ids are required and checked below.
            mSwipeAnchorId = array.getResourceId(ATTR_SWIPE_ANCHOR, -1);
            mSwipeContainerId = array.getResourceId(ATTR_SWIPE_CONTAINER, -1);
            mSpeedThreshold = array.getFloat(ATTR_SPEED_THRESHOLD, SPEED_THRESHOLD_TO_CLOSE);
            mPercentThreshold = array.getFloat(ATTR_PERCENT_THRESHOLD, PERCENT_THRESHOLD_TO_CLOSE);
            if (mSwipeAnchorId == -1 || mSwipeContainerId == -1) {
                // The finally block still recycles the TypedArray when this throws.
                throw new IllegalArgumentException("swipeAnchorId and swipeContainerId attributes are required.");
            }
            mIsManualClose = false;
        } finally {
            array.recycle();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views must be found before the helper is built, since DragHelperCallback reads the
        // container in its constructor.
        initViews();
        initViewDragHelper();
    }

    private boolean mEnableSwipeClose = true;

    /**
     * 若为true，则手势可以下拉关闭
     */
    public void enableSwipeClose(boolean enable) {
        // When disabled, onInterceptTouchEvent cancels any drag and onTouchEvent falls back to
        // FrameLayout handling; the anchor is hidden to match.
        this.mEnableSwipeClose = enable;
        if (mSwipeAnchor != null) {
            mSwipeAnchor.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    public SwipeCloseLayout(Context context) {
        super(context);
        initViewDragHelper();
    }

    public SwipeCloseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These constructors only read attributes; the helper is built later in onFinishInflate.
        initializeAttributes(attrs);
    }

    public SwipeCloseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeAttributes(attrs);
    }

    public SwipeCloseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeAttributes(attrs);
    }

    private void initViewDragHelper() {
        mDragHelper = ViewDragHelper.create(this, DRAG_SENSITIVITY, new DragHelperCallback(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once close() has begun, every touch is taken here so children receive none.
        if (mIsManualClose) {
            return true;
        }
        boolean isSwipeAnchorTouched = false;
        if (mEnableSwipeClose) {
            // Only touches over the anchor are intercepted; others go on to the children as usual.
            isSwipeAnchorTouched = mDragHelper.isViewUnder(mSwipeAnchor, (int) ev.getX(), (int) ev.getY());
        } else {
            // Drops any drag in progress so a disabled layout does not keep moving the container.
            mDragHelper.cancel();
        }
        return isSwipeAnchorTouched || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsManualClose) {
            return true;
        }
        if (!mEnableSwipeClose) {
            return super.onTouchEvent(ev);
        }
        // Every event reaches the helper, which captures only the container through tryCaptureView
        // and moves it.
        mDragHelper.processTouchEvent(ev);
        boolean isSwipeAnchorTouched = mDragHelper.isViewUnder(mSwipeAnchor, (int) ev.getX(), (int) ev.getY());
        // Returning false on a down event off the anchor means this view gets no further events of
        // that gesture.
        return isSwipeAnchorTouched;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mIsManualClose) {
            return;
        }
        // The full height becomes the drag range; it is frozen during a manual close so the slide
        // target does not move mid-animation.
        mVerticalDraggableRange = h;
    }

    public void close() {
        mIsManualClose = true;
        // Slides to the bottom of the range at the original left; computeScroll animates it, and
        // onViewDragStateChanged reports onClosed once the helper is idle at the bottom.
        slideViewTo(mSwipeContainer, getPaddingLeft() + mSwipeContainerLeft, mVerticalDraggableRange);
    }

    private void slideViewTo(View view, int finalLeft, int finalTop) {
        mDragHelper.smoothSlideViewTo(view, finalLeft, finalTop);
        // Starts the frame loop: the redraw calls computeScroll, which keeps settling.
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    public void onStartDraggingView() {
        if (mSwipeDragListener != null) {
            mSwipeDragListener.onStartDraggingView();
        }
    }

    public void onViewClosed() {
        if (mSwipeDragListener != null) {
            mSwipeDragListener.onClosed();
        }
    }

    public void onViewPositionChanged() {
        // Example: a top of 300 in a 1200-pixel-tall layout gives 0.25.
        float percent = Math.abs(mSwipeContainer.getTop()) / (float)getHeight();
        // Progress is not reported while close() animates, only for user drags and the settling
        // after them.
        if (!mIsManualClose) {
            if (mSwipeDragListener != null) {
                mSwipeDragListener.onDragging(percent);
            }
        }
    }

    public SwipeDragListener getSwipeDragListener() {
        return mSwipeDragListener;
    }

    public void setSwipeDragListener(SwipeDragListener swipeDragListener) {
        this.mSwipeDragListener = swipeDragListener;
    }

    public int getVerticalDraggableRange() {
        return mVerticalDraggableRange;
    }

    public float getSpeedThreshold() {
        return mSpeedThreshold;
    }

    public float getPercentThreshold() {
        return mPercentThreshold;
    }

    public View getSwipeAnchor() {
        return mSwipeAnchor;
    }

    public View getSwipeContainer() {
        return mSwipeContainer;
    }

    public void setSwipeAnchorId(int swipeAnchorId) {
        this.mSwipeAnchorId = swipeAnchorId;
        // The anchor is looked up among current children, so they must already be added.
        mSwipeAnchor = findViewById(swipeAnchorId);
        invalidate();
        requestLayout();
    }

    public void setSwipeContainerId(int swipeContainerId) {
        this.mSwipeContainerId = swipeContainerId;
        mSwipeContainer = findViewById(swipeContainerId);
        if (mSwipeContainer != null) {
            mSwipeContainerTop = mSwipeContainer.getTop();
            mSwipeContainerLeft = mSwipeContainer.getLeft();
        }
        // Rebuilt so DragHelperCallback, which keeps its own container reference, captures the new
        // container.
        initViewDragHelper();
        invalidate();
        requestLayout();
    }

    /**
     * Empty defaults let subclasses override only the events they need.
     */
    public static abstract class SwipeDragListener {

        public void onDragging(float percent) {

        }

        public void onStartDraggingView() {

        }

        public void onClosed() {

        }
    }

    public static class DragHelperCallback extends ViewDragHelper.Callback {

        private SwipeCloseLayout mSwipeCloseLayout;
        private final String TAG = "DragHelperCallback";
        /**
         * Copied once at construction, which is why the layout rebuilds the helper when the
         * container changes.
         */
        private View mSwipeContainer;
        /**
         * Starts at 0, which is ViewDragHelper.STATE_IDLE.
         */
        private int lastDraggingState = 0;
        /**
         * Latest top reported by onViewPositionChanged; read on release and when the helper turns
         * idle.
         */
        private int mSwipeContainerTop = 0;

        public DragHelperCallback(SwipeCloseLayout swipeCloseLayout) {
            this.mSwipeCloseLayout = swipeCloseLayout;
            mSwipeContainer = mSwipeCloseLayout.getSwipeContainer();
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the container can be captured, whichever child was touched.
            return child == mSwipeContainer;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            final int topBound = mSwipeCloseLayout.getPaddingTop();
            final int bottomBound = mSwipeCloseLayout.getVerticalDraggableRange();
            // Keeps the top between the top padding and the layout height; with padding 0 and
            // height 1200, a requested -50 becomes 0 and 1500 becomes 1200.
            top = top < topBound ? topBound : top;
            top = top > bottomBound ? bottomBound : top;
            return top;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Returning the current left blocks any horizontal movement.
            return child.getLeft();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            this.mSwipeContainerTop = top;
            mSwipeCloseLayout.onViewPositionChanged();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A container still at top 0 or already at the bottom needs no settling, and it stays
            // where it is.
            if (mSwipeContainerTop == 0 || mSwipeContainerTop >= mSwipeCloseLayout.getVerticalDraggableRange()) {
                return;
            }
            // 如果速度达到一个值，则关闭
            boolean speedMeet = yvel > mSwipeCloseLayout.getSpeedThreshold();
            // 如果超过最低处的百分之多少，则关闭
            int closeDistance = (int) (
                    mSwipeCloseLayout.getVerticalDraggableRange() *
                            mSwipeCloseLayout.getPercentThreshold());
            // Example: range 1200 and threshold 0.5 give closeDistance 600; a top of 700 closes,
            // while a top of 400 closes only if yvel (positive is downward) passes the default
            // 800, else it returns to 0.
            boolean distanceMeet = mSwipeContainerTop > closeDistance;
            boolean closeView = speedMeet || distanceMeet;
            int finalTop = closeView ? mSwipeCloseLayout.getVerticalDraggableRange() : 0;
            mSwipeCloseLayout.smoothScrollToY(finalTop);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range tells ViewDragHelper the container can move vertically.
            return mSwipeCloseLayout.getVerticalDraggableRange();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Repeated states are ignored so each transition is handled once.
            if (state == lastDraggingState) {
                return;
            }
            if (lastDraggingState == ViewDragHelper.STATE_DRAGGING ||
                    lastDraggingState == ViewDragHelper.STATE_SETTLING) {
                switch (state) {
                    case ViewDragHelper.STATE_IDLE:
                        // Closed means a drag or settle ended with the top at the bottom of the
                        // range, whether after a user release or close().
                        if (mSwipeContainerTop >= mSwipeCloseLayout.getVerticalDraggableRange()) {
                            mSwipeCloseLayout.onViewClosed();
                        }
                        break;
                }
            }
            if (state == ViewDragHelper.STATE_DRAGGING) {
                // Fired each time the state enters dragging.
                mSwipeCloseLayout.onStartDraggingView();
            }
            lastDraggingState = state;

        }
    }
}
