/*
 * Pages horizontally through the children of a FrameLayout, one view width per screen, with
 * wrap-around from the last screen to the first and back. onInterceptTouchEvent starts a drag once
 * horizontal movement passes touch slop, unless the current child implements
 * TouchInterceptableChild and reports itself interceptable. onTouchEvent then moves scrollOffset,
 * and computeScroll eases the real scroll position towards it. On release, velocity and position
 * pick a target; snapToScreen runs a Scroller animation and reports the wrapped index to the
 * callback. When the animation ends, computeScroll turns the targets -1 and childCount into a jump
 * to the last or first screen. dispatchDraw draws only the current child at rest, and during a
 * drag or snap draws two neighbours, shifting one by the total width to close the loop.
 */
package com.alibaba.icbu.openatm.activity.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class CycViewScroller extends FrameLayout {

    /**
     * Negative, since log(0.75) < 0, so exp(elapsed / constant) falls with time: 0.016 s after the
     * last drag step it is exp(log 0.75) = 0.75, and at 0 s it is 1.
     */
    private static final float scrollTimeConstant = (float) (0.016 / Math.log(0.75));
    /**
     * Marks that no snap is pending; it lies outside the valid targets -1 to childCount.
     */
    private static final int invalidScreen = -999;
    private Scroller scroller;
    private int currentScreen;
    /**
     * Desired scroll x in pixels: set by drag steps, and copied from the Scroller while a snap
     * runs.
     */
    private float scrollOffset;
    private float lastEventTime;
    private long eventTimeBase;
    private boolean locked;
    private int activePointerId = -1;
    private ScrollToScreenCallback2 scrollToScreenCallback;
    private boolean firstLayout = true;
    private int targetScreen = invalidScreen;
    private float lastMotionX;
    private float lastMotionY;
    private int touchState = TOUCH_STATE_REST;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;
    /**
     * Public and static, so every instance shares both slop values and each constructor overwrites
     * them with the same configuration value.
     */
    public static int scaledTouchSlop;
    public static int touchSlop;
    private boolean interceptDisabled = false;
    private int initialScreen = 0;
    /**
     * Pixels per second; caps the velocity computed on ACTION_UP.
     */
    private int maximumFlingVelocity;

    private VelocityTracker velocityTracker;

    public CycViewScroller(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        init();
    }

    public CycViewScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        scroller = new Scroller(getContext());
        currentScreen = initialScreen;
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        touchSlop = scaledTouchSlop;
    }

    /**
     * Clamps the target to -1 to childCount, e.g. with 3 children a request for 5 becomes 3,
     * meaning one screen past the last, which computeScroll later maps to screen 0.
     */
    private void snapToScreen(int whichScreen, int veloc, boolean settle) {
        whichScreen = Math.max(-1, Math.min(whichScreen, getChildCount()));
        targetScreen = whichScreen;
        View focusedChild = getFocusedChild();
        if (focusedChild != null && whichScreen != currentScreen && focusedChild == getChildAt(currentScreen)) {
            focusedChild.clearFocus();
        }

        // Base duration is (screens moved + 1) × 100 ms, at least 200 ms.
        final int screenDelta = Math.max(1, Math.abs(whichScreen - currentScreen));
        int newX = whichScreen * getWidth();
        int delta = newX - getScrollX();
        int duration = (screenDelta + 1) * 100;

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        // Faster flings get shorter extra time, e.g. base 200 ms at 2500 px/s gives 200 / 1 × 0.4
        // + 200 = 280 ms, at 5000 px/s gives 240 ms, and no velocity gives 300 ms.
        veloc = Math.abs(veloc);
        if (veloc > 0) {
            duration = (int) (duration / (veloc / 2500f) * 0.4f + duration);
        } else {
            duration += 100;
        }

        awakenScrollBars(duration);
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
        // -1 and getChildCount() stand for the wrapped-around last and first screens
        if (targetScreen < 0) {
            // The callback fires when the snap starts, with an index inside the children, e.g.
            // with 3 children -1 gives (−1 + 3) % 3 = 2 and 3 gives 3 % 3 = 0.
            if (scrollToScreenCallback != null)
                scrollToScreenCallback.onScrollToScreen((targetScreen + getChildCount()) % getChildCount());
        } else {
            if (scrollToScreenCallback != null) scrollToScreenCallback.onScrollToScreen(targetScreen
                                                                         % getChildCount());

        }
    }

    private void trackVelocity(MotionEvent event) {

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Starting from the current scroll x keeps the first drag step continuous, and resetting the
     * time base keeps eventSeconds small.
     */
    private void startScrolling(float x) {
        touchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
        lastMotionX = x;
        scrollOffset = getScrollX();
        eventTimeBase = System.nanoTime();
        lastEventTime = eventSeconds();
    }

    private float eventSeconds() {
        return (System.nanoTime() - eventTimeBase) / 1000000000f;
    }

    private boolean isValidScreen(int screen) {
        return screen >= 0 && screen < getChildCount();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {

        // While the snap animation runs, the view follows the Scroller and keeps scrollOffset in
        // step with it.
        if (scroller.computeScrollOffset()) {

            scrollOffset = scroller.getCurrX();
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (targetScreen != invalidScreen) {
            // Target -1 ended at x = -width, where dispatchDraw shows the last child shifted left
            // by the total width; jumping to that child's real position shows the same picture.
            if (targetScreen == -1) {
                currentScreen = getChildCount() - 1;
                scrollTo(currentScreen * getWidth(), getScrollY());
            } else if (targetScreen == getChildCount()) {
                currentScreen = 0;
                scrollTo(0, getScrollY());
            } else {
                currentScreen = Math.max(0, Math.min(targetScreen, (getChildCount() - 1)));
            }
            // Clearing the target ends the snap, so dispatchDraw returns to drawing only the
            // current child.
            targetScreen = invalidScreen;
        } else if (touchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {

            // ease the scroll position towards the dragged offset
            final float now = eventSeconds();
            final float elapsed = now - lastEventTime;
            // With a 100 px gap 16 ms after the last step, the factor 0.75 moves the view 75 px;
            // super.scrollTo is used directly.
            final float dx = (float) Math.exp(elapsed / scrollTimeConstant) * (scrollOffset - getScrollX());
            super.scrollTo(getScrollX() + (int) dx, getScrollY());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // At rest the scroll x is currentScreen × width, so only that child can be visible.
        final boolean shouldHandleDrawing = (touchState != TOUCH_STATE_HORIZONTAL_SCROLLING && targetScreen == invalidScreen);
        if (shouldHandleDrawing) {
            final View child = getChildAt(currentScreen);
            if (child != null) {
                drawChild(canvas, child, getDrawingTime());
            }
        } else {
            final long drawingTime = getDrawingTime();
            final int screenWidth = getWidth();
            // Position in screens, e.g. scroll x 690 at width 300 gives 2.3; with 3 children the
            // left screen is 2 and the right is (2 + 1) % 3 = 0.
            final float scrollPosition = getScrollX() / (float) screenWidth;
            final int childCount = getChildCount();
            final boolean positiveNumber = !(scrollPosition < 0);
            int leftScreen;
            int rightScreen;
            // A negative position, e.g. -0.4, shows the last child left of screen 0, so the last
            // child is drawn shifted left by the total width.
            if (!positiveNumber) {
                leftScreen = childCount - 1;
                rightScreen = 0;
            } else {
                // The cap keeps the left screen on the last child when scrolled past it, e.g. 3.2
                // with 3 children gives 2.
                leftScreen = Math.min((int) scrollPosition, childCount - 1);
                rightScreen = (leftScreen + 1) % childCount;
            }
            // screens beyond either end are drawn shifted by the full width to loop around
            if (isValidScreen(leftScreen)) {
                if (rightScreen == 0 && !positiveNumber) {
                    final int shift = childCount * screenWidth;
                    canvas.translate(-shift, 0);
                    drawChild(canvas, getChildAt(leftScreen), drawingTime);
                    canvas.translate(shift, 0);
                } else {
                    drawChild(canvas, getChildAt(leftScreen), drawingTime);
                }
            }
            // Exactly on a screen boundary, the right neighbour is off view and is not drawn.
            if (Math.abs(scrollPosition - leftScreen) < 0.0000001) {
                return;
            } else if (isValidScreen(rightScreen)) {
                // Screen 0 to the right of the last child is drawn shifted right by the total
                // width.
                if (rightScreen == 0 && positiveNumber) {
                    final int shift = childCount * screenWidth;
                    canvas.translate(shift, 0);
                    drawChild(canvas, getChildAt(rightScreen), drawingTime);
                    canvas.translate(-shift, 0);
                } else {
                    drawChild(canvas, getChildAt(rightScreen), drawingTime);
                }
            }
        }
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked || interceptDisabled) {
            return false;
        }
        trackVelocity(ev);
        final int action = ev.getAction();
        boolean intercept = false;
        // Once a drag or snap is under way, every move is taken without checking slop again.
        if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                float x = 0;
                View currentScreenView = getChildAt(currentScreen);

                boolean interceptable = false;
                // A current child that is interceptable keeps moves past slop for itself: the
                // break leaves touchState at rest, so the gesture is not taken.
                if (currentScreenView instanceof TouchInterceptableChild) {
                    interceptable = ((TouchInterceptableChild) currentScreenView).isInterceptable();
                }

                int pointerIndex = ev.findPointerIndex(activePointerId);
                // With no recorded pointer, e.g. a move whose down was never seen here, the
                // gesture is not taken.
                if (pointerIndex <= -1) {
                    return false;
                }

                try {
                    if (pointerIndex < 0 || pointerIndex > ev.getPointerCount() - 1) {
                        return false;
                    }
                    x = ev.getX(pointerIndex);
                    float y = ev.getY(pointerIndex);
                    final int xDiff = (int) Math.abs(x - lastMotionX);
                    final int yDiff = (int) Math.abs(y - lastMotionY);

                    // Only horizontal movement starts a drag; vertical movement counts only in the
                    // interceptable check above.
                    final boolean xMoved = xDiff > touchSlop;
                    final boolean yMoved = yDiff > touchSlop;

                    if ((xMoved || yMoved) && interceptable) {
                        break;
                    }

                    if (xMoved) {
                        startScrolling(x);
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                try {
                    final float x1 = ev.getX();
                    final float y1 = ev.getY();
                    lastMotionX = x1;
                    lastMotionY = y1;
                    activePointerId = ev.getPointerId(0);
                    // A down while a snap is still animating is taken at once, so the moving page
                    // can be caught.
                    touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_HORIZONTAL_SCROLLING;
                } catch (ArrayIndexOutOfBoundsException ex) {
                    return intercept;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_REST;
                activePointerId = -1;
                recycleVelocityTracker();
                break;
        }
        return touchState != TOUCH_STATE_REST;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, final int r, final int b) {
        int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The width must be exact, because screen positions are multiples of it; a wrap_content
        // width throws.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
        }

        // Only the first measure scrolls to currentScreen, so an index set by
        // setCurrentScreenIndex before layout is the one shown first.
        if (firstLayout) {
            scrollTo(currentScreen * width, 0);
            firstLayout = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While locked, every event is consumed without scrolling.
        if (locked) {
            return true;
        }
        trackVelocity(ev);
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A down ends a running snap; the pending target is still committed later in
                // computeScroll.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                try {
                    lastMotionX = ev.getX();
                    activePointerId = ev.getPointerId(0);
                } catch (ArrayIndexOutOfBoundsException ex) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag can start here as well when events come straight to this view and the
                // intercept path did not start one.
                if (touchState == TOUCH_STATE_REST) {
                    int index = ev.findPointerIndex(activePointerId);
                    if (index > -1 && Math.abs(ev.getX(index) - lastMotionX) > touchSlop) {
                        startScrolling(ev.getX(index));
                    }
                }
                if (touchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
                    try {
                        int pointerIndex = ev.findPointerIndex(activePointerId);
                        if (pointerIndex < 0 || pointerIndex > ev.getPointerCount() - 1) {
                            return false;
                        }
                        final float x = ev.getX(pointerIndex);
                        // Positive when the finger moves left, which scrolls towards higher
                        // screens.
                        float deltaX = lastMotionX - x;
                        lastMotionX = x;
                        if (deltaX < 0) {
                            // Moving right from a positive offset stops at 0, e.g. offset 30 with
                            // delta -50 adds max(-30, -50) = -30. From 0 it may go below 0 while
                            // above -width, revealing the last screen on the left.
                            if (scrollOffset > 0) {
                                scrollOffset += Math.max(-scrollOffset, deltaX);
                                lastEventTime = eventSeconds();
                                invalidate();
                            } else if (scrollOffset > -getWidth()) {
                                scrollOffset += deltaX;
                                lastEventTime = eventSeconds();
                                invalidate();
                            }
                        } else if (deltaX > 0) {
                            // Moving left is capped at the last child's right edge, e.g. 3
                            // children 300 px wide give an offset of at most 900, where screen 0
                            // shows on the right.
                            final float availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollOffset - 0;
                            if (availableToScroll > 0) {
                                scrollOffset += Math.min(availableToScroll, deltaX);
                                lastEventTime = eventSeconds();
                                invalidate();
                            }
                        } else {
                            awakenScrollBars();
                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity();

                    final int width = getWidth();
                    // Nearest screen by the view's centre, e.g. scroll x 420 at width 300 gives
                    // floor(570 / 300) = 1.
                    final int whichScreen = (int) Math.floor((getScrollX() + (width / 2.0)) / width);
                    final float scrolledPos = (float) getScrollX() / width;
                    // A fast rightward fling goes back a screen once past the midpoint, e.g.
                    // currentScreen 1, scroll x 240 at width 300: whichScreen is 1, position 0.8 <
                    // 1, so the target is min(1, 0) = 0.
                    if (velocityX > 600 && currentScreen > -1) {
                        snapToScreen(Math.min(whichScreen, scrolledPos < whichScreen ? currentScreen - 1 : currentScreen), velocityX, true);
                    } else if (velocityX < -600 && currentScreen < (getChildCount())) {
                        // The leftward mirror: currentScreen 1, scroll x 360 gives whichScreen 1
                        // and position 1.2 > 1, so the target is max(1, 2) = 2.
                        snapToScreen(Math.max(whichScreen, scrolledPos > whichScreen ? currentScreen + 1 : currentScreen), velocityX, true);
                    } else {
                        snapToScreen(whichScreen, 0, true);
                    }

                }
                touchState = TOUCH_STATE_REST;
                activePointerId = -1;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on with the remaining finger when the tracked one lifts.
                final int upIndex = ev.getActionIndex();
                if (ev.getPointerId(upIndex) == activePointerId) {
                    // Carries on with pointer 0, or pointer 1 when pointer 0 is the one lifting.
                    final int newIndex = upIndex == 0 ? 1 : 0;
                    lastMotionX = ev.getX(newIndex);
                    activePointerId = ev.getPointerId(newIndex);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
                    final int width = getWidth();
                    // Nearest screen as on ACTION_UP: -60 gives -1.
                    final int whichScreen = (int) Math.floor((getScrollX() + (width / 2.0)) / width);
                    snapToScreen(whichScreen, 0, true);
                }
                touchState = TOUCH_STATE_REST;
                activePointerId = -1;
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Only records the index: before the first measure this also sets the starting scroll; later
     * it changes which child is drawn at rest without moving the scroll position.
     */
    public void setCurrentScreenIndex(int toScreenIndex) {

        currentScreen = toScreenIndex;
    }

    /**
     * While locked, the intercept path takes nothing and onTouchEvent consumes every event without
     * acting.
     */
    public void setLock(boolean isLock) {
        locked = isLock;
    }

    /**
     * The callback is told the wrapped target index when a snap starts, not when it settles.
     */
    public void setScrollToScreenCallback(ScrollToScreenCallback2 scrollToScreenCallback) {
        this.scrollToScreenCallback = scrollToScreenCallback;
    }
}
