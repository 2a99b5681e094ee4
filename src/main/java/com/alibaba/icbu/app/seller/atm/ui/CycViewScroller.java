/*
 * Pages horizontally through children laid side by side, one view width per screen, wrapping from
 * last to first and back. A drag only moves flingOffset, and computeScroll eases the real scroll
 * toward it each frame. On release, snapToScreen animates a Scroller to a screen from -1 to the
 * child count, and computeScroll then swaps wrap targets for real screens. dispatchDraw draws the
 * wrapped neighbour shifted by the full content width, so the swap is not seen. The width must be
 * measured EXACTLY.
 */
package com.alibaba.icbu.app.seller.atm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 横向无限滚动的ViewGroup实现
 */
public class CycViewScroller extends FrameLayout {
	private Scroller scroller;
	private VelocityTracker velocityTracker;

	private float lastTouchX;
	private float lastTouchY;
	private int activePointerId = -1;

	private boolean firstLayout = true;

	private int currentScreen;
	/**
	 * INVALID_SCREEN means no snap is pending; -1 and the child count are the wrap targets left of
	 * the first and right of the last screen.
	 */
	private int targetScreen = INVALID_SCREEN;
	/**
	 * Static, so all instances share it and each new one overwrites it.
	 */
	public static int touchSlopPx;
	public static int touchSlop;
	private static final int INVALID_SCREEN = -999;
	/**
	 * Pixels per second, matching computeCurrentVelocity(1000) in onTouchEvent.
	 */
	private static final int SNAP_VELOCITY = 600;

	private int touchState = TOUCH_STATE_REST;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private boolean locked;
	private int defaultScreen = 0;

	private int maxFlingVelocity;

	private ScrollToScreenCallback scrollCallback;
	private float flingOffset;
	private float lastScrollTime;
	private long scrollTimeBase;
	/**
	 * Negative time constant: exp(elapsed / scrollDecay) is 0.75 at 0.016 s after the last move
	 * and 0.5625 at 0.032 s, so the share of the gap covered per frame shrinks while the finger
	 * rests.
	 */
	private static final float scrollDecay = (float) (0.016 / Math.log(0.75));

	private boolean disallowIntercept = false;

	public CycViewScroller(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CycViewScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlopPx = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		currentScreen = defaultScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		touchSlopPx = touchSlop;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Locked or disallowed: children get every event and no velocity is recorded.
		if (locked || disallowIntercept) {
			return false;
		}
		addVelocityTrackerEvent(ev);
		final int action = ev.getAction();
		boolean intercept = false;

		if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
			intercept = true;
		} else {
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				try {
					final float x = ev.getX();
					final float y = ev.getY();
					lastTouchX = x;
					lastTouchY = y;
					activePointerId = ev.getPointerId(0);

					// A touch landing on a running snap counts as a drag, so the gesture is
					// claimed at once.
					touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
				} catch (ArrayIndexOutOfBoundsException e) {
					return intercept;
				}
			}
				break;

			case MotionEvent.ACTION_MOVE: {
				View c = getChildAt(currentScreen);
				boolean isChildScrollable = false;
				if (c instanceof Scrollable) {
					Scrollable scrollable = (Scrollable) c;
					isChildScrollable = scrollable.canScrollHorizontally();
				}

				final int pointerIndex = ev.findPointerIndex(activePointerId);
				if (pointerIndex > -1) {
					try {
						if (pointerIndex < 0 || pointerIndex > ev.getPointerCount() - 1) {
							return intercept;
						}
						final float x = ev.getX(pointerIndex);
						final float y = ev.getY(pointerIndex);

						final int xDiff = (int) Math.abs(x - lastTouchX);
						final int yDiff = (int) Math.abs(y - lastTouchY);

						final boolean stopped = xDiff > touchSlopPx;
						final boolean diff = (xDiff > touchSlopPx) || (yDiff > touchSlopPx);

						// Net effect: a drag starts only when horizontal travel exceeds the slop
						// and the current child cannot scroll horizontally; vertical travel or a
						// scrollable child leaves the gesture to the child.
						if ((!diff || isChildScrollable) ? stopped : !diff) {
							break;
						}

						if (stopped) {
							startScrolling(x);
						}

					} catch (ArrayIndexOutOfBoundsException e) {
						return intercept;
					}
				}
			}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				touchState = TOUCH_STATE_REST;
				activePointerId = -1;
				recycleVelocityTracker();
			}
			}
			intercept = touchState != TOUCH_STATE_REST;
		}

		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (locked) {
			return true;
		}
		addVelocityTrackerEvent(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// Stops a running snap where it is, so the finger takes over.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			try {
				float x = ev.getX();
				lastTouchX = x;
				activePointerId = ev.getPointerId(0);
			} catch (ArrayIndexOutOfBoundsException e) {
				return false;
			}

		}
			break;

		case MotionEvent.ACTION_MOVE: {
			if (touchState == TOUCH_STATE_REST) {
				final int index = ev.findPointerIndex(activePointerId);
				if (index > -1 && Math.abs(ev.getX(index) - lastTouchX) > touchSlopPx) {
					startScrolling(ev.getX(index));
				}
			}
			if (touchState == TOUCH_STATE_SCROLLING) {
				try {
					final int pointerIndex = ev.findPointerIndex(activePointerId);
					if (pointerIndex < 0 || pointerIndex > ev.getPointerCount() - 1) {
						return false;
					}
					final float x = ev.getX(pointerIndex);
					final float deltaX = lastTouchX - x;
					lastTouchX = x;

					// Finger moving right lowers flingOffset. From a positive value it stops at 0
					// (30 with delta -50 becomes 0), then may go negative, into the wrapped last
					// screen, while above minus one width.
					if (deltaX < 0) {
						if (flingOffset > 0.0f) {
							flingOffset += Math.max(-flingOffset, deltaX);
							lastScrollTime = scrollSeconds();
							invalidate();
						} else if (flingOffset > -getWidth()) {
							flingOffset += deltaX;
							lastScrollTime = scrollSeconds();
							invalidate();
						}
					} else if (deltaX > 0) {
						// Capped at the last child's right edge: three 1000-px children,
						// flingOffset 2500 and delta 800 add only 500, reaching 3000, the wrapped
						// first screen.
						final float availableToScroll = getChildAt(getChildCount() - 1).getRight()
								- flingOffset - 0;

						if (availableToScroll > 0.0f) {
							flingOffset += Math.min(availableToScroll, deltaX);
							lastScrollTime = scrollSeconds();
							invalidate();
						}
					} else {
						awakenScrollBars();
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					return false;
				}

			}
		}
			break;

		case MotionEvent.ACTION_UP: {
			if (touchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();

				final int screenWidth = getWidth();
				// Nearest screen: width 1000 and scroll 1400 give floor(1900/1000) = 1, with
				// scrolledPos 1.4.
				final int pageFloor = (int) Math.floor((getScrollX() + screenWidth / 2.0)
						/ screenWidth);

				final float scrolledPos = (float) getScrollX() / screenWidth;

				// A fast fling right goes back a screen when below the nearest page: current 1 at
				// scroll 800 gives target min(1, 0) = 0. Fast left mirrors it with max and +1;
				// slow releases snap to the nearest page.
				if (velocityX > SNAP_VELOCITY && currentScreen > -1) {
					snapToScreen(Math.min(pageFloor, (scrolledPos < pageFloor ? currentScreen - 1
							: currentScreen)), velocityX, true);
				} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() + 0) {
					snapToScreen(Math.max(pageFloor, (scrolledPos > pageFloor ? currentScreen + 1
							: currentScreen)), velocityX, true);
				} else {
					snapToScreen(pageFloor, 0, true);
				}
			}
			touchState = TOUCH_STATE_REST;
			activePointerId = -1;
			recycleVelocityTracker();
		}
			break;

		case MotionEvent.ACTION_POINTER_UP: {
			// The drag goes on with the remaining finger when the tracked one lifts.
			final int upIndex = ev.getActionIndex();
			if (ev.getPointerId(upIndex) == activePointerId) {
				// The other of the first two pointers takes over; resetting lastTouchX keeps the
				// next delta from jumping.
				final int newIndex = upIndex == 0 ? 1 : 0;
				lastTouchX = ev.getX(newIndex);
				activePointerId = ev.getPointerId(newIndex);
			}
		}
			break;

		case MotionEvent.ACTION_CANCEL: {
			if (touchState == TOUCH_STATE_SCROLLING) {
				final int screenWidth = getWidth();
				final int whichScreen = (int) Math.floor((getScrollX() + screenWidth / 2.0)
						/ screenWidth);
				snapToScreen(whichScreen, 0, true);
			}
			touchState = TOUCH_STATE_REST;
			activePointerId = -1;
			recycleVelocityTracker();
		}
			break;
		}
		return true;
	}

	public void computeScroll() {
		// flingOffset follows the Scroller, so a new drag starts from the animated position.
		if (scroller.computeScrollOffset()) {
			flingOffset = scroller.getCurrX();
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (targetScreen != INVALID_SCREEN) {
			// With three 1000-px children, a snap to -1 ends at scroll -1000 and jumps to 2000
			// with currentScreen 2; a snap to 3 ends at 3000 and jumps to 0.
			if (targetScreen == -1) {
				currentScreen = getChildCount() - 1;
				scrollTo(currentScreen * getWidth(), getScrollY());
			} else if (targetScreen == getChildCount()) {
				currentScreen = 0;
				scrollTo(0, getScrollY());
			} else {
				currentScreen = Math.max(0, Math.min(targetScreen, getChildCount() - 1));
			}
			targetScreen = INVALID_SCREEN;
		} else if (touchState == TOUCH_STATE_SCROLLING) {
			final float now = scrollSeconds();
			final float e = (float) Math.exp((now - lastScrollTime) / scrollDecay);
			final float dx = e * (flingOffset - getScrollX());
			super.scrollTo((int) dx + getScrollX(), getScrollY());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int width = getWidth();

		// At rest with no snap pending only the current child is drawn.
		final boolean fastDraw = touchState != TOUCH_STATE_SCROLLING
				&& targetScreen == INVALID_SCREEN;

		if (fastDraw) {
			if (getChildAt(currentScreen) != null) {
				drawChild(canvas, getChildAt(currentScreen), getDrawingTime());
			}
		} else {

			final long drawingTime = getDrawingTime();
			int leftScreen;
			int rightScreen;
			final float pos = (float) getScrollX() / (float) width;

			int childCount = getChildCount();
			boolean leftScroll = false;
			// Left of screen 0 the last child is drawn one content width left: three 1000-px
			// children at scroll -300 put child 2 at -1000 to 0.
			if (pos < 0) {
				leftScroll = false;
				leftScreen = childCount - 1;
				rightScreen = 0;
			} else {
				// Otherwise the page under the scroll and the next one are drawn; a wrapped child
				// 0 goes one content width right, e.g. at 3000 for scroll 2300.
				leftScreen = Math.min((int) pos, childCount - 1);
				rightScreen = (leftScreen + 1) % childCount;
				leftScroll = true;
			}

			// the screen wrapping around is drawn shifted by the full content width
			if (isValidScreen(leftScreen)) {
				if (rightScreen == 0 && !leftScroll) {
					int need = width * childCount;
					canvas.translate(-need, 0);
					drawChild(canvas, getChildAt(leftScreen), drawingTime);
					canvas.translate(need, 0);
				} else {
					drawChild(canvas, getChildAt(leftScreen), drawingTime);
				}
			}
			// On an exact page boundary the neighbour is skipped.
			if (Math.abs(pos - leftScreen) >= 1e-7) {
				if (isValidScreen(rightScreen)) {
					if (rightScreen == 0 && leftScroll) {
						int need = width * childCount;
						canvas.translate(need, 0);
						drawChild(canvas, getChildAt(rightScreen), drawingTime);
						canvas.translate(-need, 0);

					} else {
						drawChild(canvas, getChildAt(rightScreen), drawingTime);
					}
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
		}

		if (firstLayout) {
			scrollTo(currentScreen * width, 0);
			firstLayout = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Page arithmetic multiplies indices by getWidth(), so each child must be exactly as wide
		// as this view.
		int measureX = 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				final int childHeight = child.getMeasuredHeight();
				child.layout(measureX, 0, measureX + childWidth, childHeight);
				measureX += childWidth;
			}
		}
	}

	private void snapToScreen(int whichScreen, int velocity, boolean settle) {
		// Allows one step past either end; computeScroll resolves -1 and the child count.
		whichScreen = Math.max(-1, Math.min(whichScreen, getChildCount() + 0));
		targetScreen = whichScreen;

		View focusedChild = getFocusedChild();
		if ((focusedChild != null) && (whichScreen != currentScreen)
				&& focusedChild == getChildAt(currentScreen)) {
			focusedChild.clearFocus();
		}

		final int screenDelta = Math.max(1, Math.abs(whichScreen - currentScreen));
		final int newX = whichScreen * getWidth();
		final int delta = newX - getScrollX();
		// 100 ms per screen plus 100; a fling adds duration / (velocity / 2500) * 0.4, so one
		// screen at 5000 px/s gives 240 ms, no velocity 300 ms.
		int duration = (screenDelta + 1) * 100;

		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}

		if (velocity < 0) {
			velocity = -velocity;
		}
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration += (duration / (velocity / 2500.0f)) * 0.4f;
		} else {
			duration += 100;
		}

		awakenScrollBars(duration);

		scroller.startScroll(getScrollX(), 0, delta, 0, duration);
		invalidate();

		// Reports the wrapped index when the animation starts: with three children -1 reports 2
		// and 3 reports 0.
		if ((targetScreen < 0)) {
			if (scrollCallback != null) {
				scrollCallback.onScrollToScreen((targetScreen + getChildCount())
						% getChildCount());
			}
		} else {
			if (scrollCallback != null) {
				scrollCallback.onScrollToScreen(targetScreen % getChildCount());
			}
		}
	}

	private void addVelocityTrackerEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * flingOffset starts at the current scroll and the drag clock restarts, so scrollSeconds
	 * counts from here.
	 */
	private void startScrolling(float x) {
		touchState = TOUCH_STATE_SCROLLING;
		lastTouchX = x;
		flingOffset = getScrollX();
		scrollTimeBase = System.nanoTime();
		lastScrollTime = scrollSeconds();
	}

	private float scrollSeconds() {
		return (System.nanoTime() - scrollTimeBase) / 1.0e9f;
	}

	private boolean isValidScreen(int screen) {
		return ((screen >= 0) && (screen < getChildCount()));
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public void setLock(boolean lock) {
		locked = lock;
	}

	/**
	 * Sets only the field; scroll position and drawing are not updated.
	 */
	public void setCurrentScreenIndex(int currentScreen) {
		this.currentScreen = currentScreen;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public void setScrollToScreenCallback(ScrollToScreenCallback scrollCallback) {
		this.scrollCallback = scrollCallback;
	}
}
