/*
 * Hosts one content view and slides it sideways by scrolling this group. Touch moves drag it, and
 * on release it animates either back to scroll 0 (shown) or to minus the whole width, after which
 * the group is hidden. Interception and touch handling share the drag flag and last-motion
 * coordinates, so a drag that starts in one carries on in the other. Animations run through a
 * Scroller that computeScroll advances, and the listeners' end callbacks fire after a fixed 400 ms
 * delay, not when the animation finishes. setContent must be called before the first measure or
 * layout.
 */
package android.alibaba.support.base.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;

/**
 * 用来控制内容视图的滑动,隐藏或者显示
 */
public class AliDragViewGroup extends ViewGroup {
    /**
     * Scroll X at which the content is fully shown. Drags clamp scroll so it never goes above
     * this, which means the content can only be pulled to the right of its home position.
     */
    private static final float LEFT_BOUND_SHOW = 0f;
    /**
     * hide() animates to minus this value. It stays 0 until setWholeWidth is called.
     */
    private int mWholeWidth;
    private IHideListener mHideListener;
    private View mContent;

    /**
     * A move starts a drag only if its horizontal travel exceeds both this slop and its vertical
     * travel.
     */
    private static final int mMinDragThreshold;
    private boolean mIsBeingDragged;
    private float mInitialMotionX;
    private float mLastMotionX;
    private float mLastMotionY;
    private Scroller mScroller;
    private boolean mScrolling;
    /**
     * Horizontal step of the latest drag move. On release, its sign picks show (positive) or hide.
     * It is reset to 0 on each down.
     */
    private float mLastDirectValue = 0f;
    private int mThisReveal = 0;// 按下位置超出此宽度时不拦截拖动
    private boolean mIfDispatchToChild = false;
    private IShowListener mShowListener;

    public static final int MAX_SETTLE_DURATION = 400;// ms
    static {
        mMinDragThreshold = ViewConfiguration.getTouchSlop();
    }

    public static interface IShowListener {
        void onShowBegin();

        void onShowEnd();
    }

    public AliDragViewGroup(Context context) {
        super(context);
        initAliDragViewGroup();
    }

    public AliDragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAliDragViewGroup();
    }

    /**
     * Stops any running animation and jumps straight to its final position. mScrolling is cleared
     * even when no animation was running.
     */
    private void completeScroll() {
        if (mScrolling) {
            mScroller.abortAnimation();
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = mScroller.getCurrX();
            final int y = mScroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
        }
        mScrolling = false;
    }

    private void endDrag() {
        mIsBeingDragged = false;
    }

    private void initAliDragViewGroup() {
        setWillNotDraw(false);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        final Context context = getContext();
        mScroller = new Scroller(context);
    }

    /**
     * toX is passed to the Scroller as a distance, not a target, so autoScroll(a, b) ends at a + b
     * after MAX_SETTLE_DURATION.
     */
    public void autoScroll(int fromX, int toX) {
        int sy = getScrollY();
        int dx = toX;
        int dy = 0;
        if (dx == 0 && dy == 0) {
            completeScroll();
            return;
        }

        mScrolling = true;
        final int duration = Math.min(MAX_SETTLE_DURATION, MAX_SETTLE_DURATION);
        mScroller.startScroll(fromX, sy, dx, sy, duration);
        invalidate();
    }

    /**
     * The framework calls this while drawing. Each call moves to the Scroller's current offset and
     * invalidates to request another frame, until the Scroller finishes and completeScroll snaps
     * to the end.
     */
    @Override
    public void computeScroll() {
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = mScroller.getCurrX();
            final int y = mScroller.getCurrY();

            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
            invalidate();
            return;
        }

        completeScroll();
    }

    /**
     * Slides the content to -mWholeWidth, then a posted task sets the group GONE. The post delay
     * equals the animation duration, so the view disappears as the slide ends.
     */
    public void hide() {
        smoothScrollTo(-mWholeWidth, getScrollY());
        endDrag();
        if (mHideListener != null) {
            this.mHideListener.onHideBegin();
        }
        postDelayed(new Runnable() {

            public void run() {
                setVisibility(View.GONE);
                if (mHideListener != null) {
                    mHideListener.onHideEnd();
                }
            }

        }, MAX_SETTLE_DURATION);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // With child dispatch on and the down beyond mThisReveal, this never intercepts,
                // so the child keeps the whole gesture.
                if (mIfDispatchToChild && mInitialMotionX > mThisReveal) {
                    return false;
                }
                if (!mIsBeingDragged) {
                    final float x = ev.getX();
                    final float dx = Math.abs(x - mLastMotionX);
                    final float y = ev.getY();
                    final float dy = Math.abs(y - mLastMotionY);

                    // Example: with a slop of 8, a move of 10 px sideways and 3 px down starts a
                    // drag, while 10 px sideways and 12 px down does not.
                    if (dx > dy && dx > mMinDragThreshold) {
                        startDrag();
                        // Rebasing here keeps the slop distance from being applied as a jump when
                        // the drag begins.
                        mLastMotionX = x;
                        mLastMotionY = y;
                    }
                }

                if (mIsBeingDragged) {
                    final float x = ev.getX();
                    // A finger moving right gives a negative delta, which lowers scrollX so the
                    // content follows the finger to the right.
                    float deltaX = mLastMotionX - x;
                    mLastMotionX = x;
                    float oldScrollX = getScrollX();
                    float scrollX = oldScrollX + deltaX;
                    final float rightBound = LEFT_BOUND_SHOW;
                    if (scrollX > rightBound) {
                        scrollX = rightBound;
                    }

                    // Carries the fraction lost to the int cast into the next step. For example,
                    // scrollX -10.6 scrolls to -10 and lowers mLastMotionX by 0.6, so the next
                    // delta includes the 0.6.
                    mLastMotionX += scrollX - (int) scrollX;
                    mLastDirectValue = deltaX;
                    scrollTo((int) scrollX, getScrollY());
                }

                break;
            }

            case MotionEvent.ACTION_DOWN: {
                mLastDirectValue = 0;
                final int index = MotionEventCompat.getActionIndex(ev);
                float x = ev.getX();
                mInitialMotionX = x;
                mLastMotionX = x;
                mLastMotionY = MotionEventCompat.getY(ev, index);
                break;
            }
        }
        // Returning true once dragging takes the rest of the gesture from the children and sends
        // it to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the spec offers and gives the content that same size, so the content
        // fills the group. mContent must already be set.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width);
        int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, height);
        mContent.measure(contentWidth, contentHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // Consumes, but otherwise ignores, moves of gestures reserved for the child, so
                // they never drag this view.
                if (mIfDispatchToChild && mInitialMotionX > mThisReveal) {
                    return true;
                }
                if (mHideListener != null) {
                    mHideListener.onHideBegin();
                }

                if (!mIsBeingDragged) {
                    final float x = ev.getX();
                    final float dx = Math.abs(x - mLastMotionX);
                    final float y = ev.getY();
                    final float dy = Math.abs(y - mLastMotionY);

                    if (dx > dy && dx > mMinDragThreshold) {
                        startDrag();
                        mLastMotionX = x;
                        mLastMotionY = y;
                    }
                }

                if (mIsBeingDragged) {
                    // Scroll to follow the motion event
                    final float x = ev.getX();
                    float deltaX = mLastMotionX - x;
                    mLastMotionX = x;
                    float oldScrollX = getScrollX();
                    float scrollX = oldScrollX + deltaX;
                    final float rightBound = LEFT_BOUND_SHOW;
                    if (scrollX > rightBound) {
                        scrollX = rightBound;
                    }

                    mLastMotionX += scrollX - (int) scrollX;
                    // Zero steps don't overwrite the direction, so a final still move releases
                    // according to the last real motion.
                    if (deltaX != 0) {
                        mLastDirectValue = deltaX;
                    }
                    scrollTo((int) scrollX, getScrollY());
                }
                break;
            // A cancelled drag always returns to the shown position.
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    show();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    ev.getX();
                    // A positive last delta means the finger was moving left, back toward the
                    // shown position. Zero, as in a drag with no recorded step, hides.
                    if (mLastDirectValue > 0) {
                        show();
                    } else {
                        hide();
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN: {
                mLastDirectValue = 0;
                float x = ev.getX();
                mInitialMotionX = x;
                mLastMotionX = x;
                break;
            }
        }
        // Always consumes, so later events of the gesture keep arriving here.
        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // Places the content at the origin at this group's own size. The show/hide offset comes
        // only from scrolling, never from layout.
        int newR = right - left;
        int newB = bottom - top;
        mContent.layout(0, 0, newR, newB);
    }

    /**
     * Replaces any earlier content. Measure and layout work on this single child.
     */
    public void setContent(View cv) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = cv;
        addView(cv);
    }

    public void setHideListener(IHideListener hideListener) {
        this.mHideListener = hideListener;
    }

    /**
     * Left-edge width, in pixels. When child dispatch is on, a down inside it still allows
     * dragging.
     */
    public void setReveal(int reveal) {
        this.mThisReveal = reveal;
    }

    public void setShowListener(IShowListener mShowListener) {
        this.mShowListener = mShowListener;
    }

    private void startDrag() {
        mIsBeingDragged = true;
    }

    public void setWholeWidth(int wholeWidth) {
        this.mWholeWidth = wholeWidth;
    }

    public void setmIfDispatchToChild(boolean mIfDispatchToChild) {
        this.mIfDispatchToChild = mIfDispatchToChild;
    }

    /**
     * Makes the group visible before animating back to scroll 0, so the slide can be seen.
     * onShowEnd fires after a fixed delay.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        smoothScrollTo(0, getScrollY());
        if (mShowListener != null) {
            mShowListener.onShowBegin();
        }
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mShowListener != null) {
                    mShowListener.onShowEnd();
                }
            }
        }, MAX_SETTLE_DURATION);
        endDrag();
    }

    /**
     * Animates from the current scroll to (x, y) over MAX_SETTLE_DURATION. If already there, it
     * only finishes any running scroll.
     */
    public void smoothScrollTo(int x, int y) {
        int sx = getScrollX();
        int sy = getScrollY();
        int dx = x - sx;
        int dy = y - sy;
        if (dx == 0 && dy == 0) {
            completeScroll();
            return;
        }

        mScrolling = true;
        final int duration = MAX_SETTLE_DURATION;
        mScroller.startScroll(sx, sy, dx, dy, duration);
        invalidate();
    }

}
