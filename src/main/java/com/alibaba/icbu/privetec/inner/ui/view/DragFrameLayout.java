/*
 * Lets the user drag this layout around inside its parent and treats a short tap as a click.
 * onTouchEvent records the finger and view position on down, shifts the view by each finger delta
 * on move, clamped so it stays inside the parent, and writes the new position into margin layout
 * params so later layout passes keep it there. Raw screen coordinates are used, so the deltas are
 * unaffected by the view moving under the finger. The listener hears about the start and end of
 * each touch.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DragFrameLayout extends FrameLayout {
    /**
     * Last raw finger position, refreshed after every move so each delta is incremental.
     */
    private int lastX;
    private int lastY;
    /**
     * The view's frame as tracked during a drag; each move shifts all four by the delta and
     * applies them with layout().
     */
    private int savedRight;
    private int savedBottom;
    private int savedTop;
    private int savedLeft;

    /**
     * Time of the down event, used to decide whether the touch was a click.
     */
    private long moveDownTime;
    public int touchSlop;

    private OnDragChangeListener mOnDragListener;
    public boolean showLog;

    public DragFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public DragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        // System touch slop in pixels for this display.
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // The parent must be a View and must supply MarginLayoutParams, or the casts here and
        // below throw. The four distances are the free space on each side; a view whose right edge
        // is at 900 in a 1000 wide parent has rightDistance 100.
        View parent = (View) getParent();
        int containerWidth = parent.getWidth();
        int containerHeight = parent.getHeight();
        int leftDistance = getLeft();
        int topDistance = getTop();
        int rightDistance = containerWidth - getRight();
        int bottomDistance = containerHeight - getBottom();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = rawX;
                lastY = rawY;
                savedLeft = getLeft();
                savedTop = getTop();
                savedRight = getRight();
                savedBottom = getBottom();
                moveDownTime = System.currentTimeMillis();

                if (null != mOnDragListener) {
                    mOnDragListener.onStartDrag();
                }
                // Consuming the down makes this view the target for the rest of the gesture, so
                // later returns of false do not stop move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                int rawX1 = (int) event.getRawX();
                int rawY1 = (int) event.getRawY();

                int dX = rawX1 - lastX;
                int dY = rawY1 - lastY;

                // Clamps so the view stops at the parent's edge; with leftDistance 30, a finger
                // move of -50 becomes -30.
                if (dX < 0 && -dX > leftDistance) {
                    dX = -leftDistance;
                } else if (dX > 0 && dX > rightDistance) {
                    dX = rightDistance;
                }

                if (dY > 0 && dY > bottomDistance) {
                    dY = bottomDistance;
                } else if (dY < 0 && -dY > topDistance) {
                    dY = -topDistance;
                }

                savedLeft += dX;
                savedTop += dY;
                savedRight += dX;
                savedBottom += dY;

                // layout() moves the view at once, but a later layout pass would put it back, so
                // the position is also stored as margins.
                layout(savedLeft,savedTop,savedRight,savedBottom);

                MarginLayoutParams layoutParams1 = (MarginLayoutParams) getLayoutParams();
                // Margins pin the top-left corner, the size is fixed to the measured size and
                // gravity is cleared so the margins alone place the view.
                layoutParams1.setMargins(savedLeft,savedTop,0,0);
                layoutParams1.height = getMeasuredHeight();
                layoutParams1.width = getMeasuredWidth();
                layoutParams1.setMarginEnd(0);
                layoutParams1.setMarginStart(savedLeft);
                if (layoutParams1 instanceof LayoutParams) {
                    ((LayoutParams) layoutParams1).gravity = Gravity.NO_GRAVITY;
                }
                setLayoutParams(layoutParams1);

                // Taken from the finger even when the delta was clamped, so overshoot past an edge
                // is dropped instead of carried into the next move.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The final position is written once more so it survives relayout after the
                // gesture ends.
                MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                layoutParams.setMargins(savedLeft,savedTop,0,0);
                layoutParams.setMarginEnd(0);
                layoutParams.setMarginStart(savedLeft);
                layoutParams.height = getMeasuredHeight();
                layoutParams.width = getMeasuredWidth();
                if (layoutParams instanceof LayoutParams) {
                    ((LayoutParams) layoutParams).gravity = Gravity.NO_GRAVITY;
                }
                setLayoutParams(layoutParams);

                // A release 150 ms after the down counts as a click and consumes the event; a
                // cancel or a longer touch falls through to return false.
                long touchDuration = System.currentTimeMillis() - moveDownTime;
                if (null != mOnDragListener) {
                    mOnDragListener.onEndDrag();
                }
                // a short touch counts as a click
                if (touchDuration < 200 && event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                    return true;
                }
                break;
        }
        return false;
    }

    public void setOnDragChangeListener(OnDragChangeListener listener) {
        mOnDragListener = listener;
    }

    /**
     * onStartDrag is called on every down and onEndDrag on every up or cancel, clicks included.
     */
    public interface OnDragChangeListener {
        void onStartDrag();

        void onEndDrag();
    }
}
