/*
 * A list row that hides a strip of menu buttons on its right behind a content view and slides the
 * content left to uncover them. setDrawerMenu reuses or creates the buttons, lays them out right
 * to left and keeps the content as the last child. onMeasure sums the button widths into
 * buttonMenuWidth, which sets the open offset for the animated and immediate open and close calls.
 * openMenu and closeMenu record a travel distance and an end time; dispatchDraw then places the
 * content and fades and scales the buttons through adjustContentLocation. Touch helpers track a
 * horizontal drag and report entering and leaving it to a StatusListener.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.icbu.app.seller.util.HighLevelApiHelper;

import java.util.ArrayList;

public class DrawerListItem extends RelativeLayout {
    /**
     * Raw pixel distances used by detectTouchEvent; vertical movement is checked before
     * horizontal.
     */
    private static final int TOUCH_THRESHOLD_X = 10;
    private static final int TOUCH_THRESHOLD_Y = 10;
    private static final int TIGER_SPEED = 2200;
    private static final int BOUND_THRESHOLD = 40;
    /**
     * Animation length in milliseconds; dispatchDraw turns the time left into a progress value
     * from 0 to 1.
     */
    private static final int ANIMATION_DURATION = 100;

    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_OPENING = 1;
    public static final int STATUS_OPENED = 2;
    public static final int STATUS_CLOSING = 3;

    public static final int TOUCH_DETECTING = 0;
    public static final int TOUCH_DRAG = 1;
    public static final int TOUCH_OUTSIDE = 2;

    private View content;
    /**
     * Only dispatchDraw moves OPENING to OPENED and CLOSING to CLOSED, once the animation time has
     * passed.
     */
    private int status = STATUS_CLOSED;
    private int lastTouchX = -1;
    private int lastTouchY = -1;

    private VelocityTracker velTracker;
    private int velUnits;
    private int touchStatus = TOUCH_DETECTING;
    private StatusListener statusListener;

    /**
     * contentX is the settled left edge of the content: 0 when closed and -buttonMenuWidth when
     * opened. The animation draws at an offset from it.
     */
    private int contentWidth, contentHeight, contentX;
    private int minHeight;
    private int buttonMenuWidth;

    private int touchDeltaX, touchDeltaY;

    /**
     * Distance the content still has to travel from contentX, set by openMenu or closeMenu.
     */
    private int animationXGap;
    private long animationEndTime;

    public DrawerListItem(Context context) {
        super(context);
        // AbsListView params let the row be a child of a list view.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        velTracker = VelocityTracker.obtain();
        // Velocity units scaled by screen density and rounded, e.g. density 2.0 gives 2000.
        velUnits = (int) (getResources().getDisplayMetrics().density * 1000f + 0.5f);
    }

    /**
     * images, texts and ids are parallel lists, and the size of images sets how many buttons there
     * are. Existing children are reused in order, and each button's id anchors the next button's
     * LEFT_OF rule.
     */
    public void setDrawerMenu(ArrayList<Drawable> images, ArrayList<String> texts, ArrayList<Integer> ids, OnClickListener lis) {
        Button pivot = null;
        boolean hasContentListChange = false;
        // j walks the existing children while i only advances once a button has been configured,
        // so skipping the content child moves j but not i.
        for (int i = 0, j = 0; i < images.size(); j++) {
            View curView = null; // ButtonMenu or ContentView.
            if (j < getChildCount()) {
                curView = getChildAt(j);
            }

            Button buttonMenu;
            boolean isNeedAdd = false;
            if (curView == null) {
                isNeedAdd = true;
                buttonMenu = new Button(getContext());
            } else {
                // Once the content child has been passed, any new buttons must be inserted before
                // it.
                if (curView == content) {
                    hasContentListChange = true;
                    continue;
                }

                isNeedAdd = false;
                buttonMenu = (Button) curView;
            }

            // Step 1: setup buttonMenu layout params.
            buttonMenu.setText(texts.get(i));
            buttonMenu.setCompoundDrawablesWithIntrinsicBounds(images.get(i), null, null, null);
            buttonMenu.setId(ids.get(i));

            // Layout from RIGHT->LEFT.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // The first button is pinned to the right edge and each later one sits left of the
            // previous, so list order runs right to left.
            if (pivot == null) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                lp.addRule(RelativeLayout.LEFT_OF, pivot.getId());
            }
            buttonMenu.setLayoutParams(lp);
            // Buttons start transparent and not clickable; adjustContentLocation enables them only
            // once they are fully revealed.
            buttonMenu.setClickable(false);
            HighLevelApiHelper.callApi(Button.class, buttonMenu, "setAlpha", new Class[]{float.class}, new Object[]{0f}, 11);
            buttonMenu.setMinimumHeight(minHeight);

            buttonMenu.setOnClickListener(lis);
            // Step2: Add to child list.
            if (isNeedAdd) {
                // Inserts one slot before the end once content has been seen, so the content stays
                // the last child and is drawn over the buttons.
                addView(buttonMenu, getChildCount() - (hasContentListChange ? 1 : 0));
            }
            pivot = buttonMenu;
            i++;
        }

        // add Content to the last position.
        if (getChildCount() == 0 || (content != null && getChildAt(getChildCount() - 1) != content)) {
            addView(content);
        }
    }

    public View getContentView() {
        return content;
    }

    /**
     * The content fills the row and is aligned left, so in the closed state it covers the buttons.
     */
    public void setContentView(View contentView) {
        if (content != contentView) {
            removeView(content);

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            contentView.setLayoutParams(lp);

            contentView.setMinimumHeight(minHeight);
            content = contentView;
            addView(content);
        }
    }

    public void setMinHeight(int height) {
        // Kept so that buttons and content added later get the same minimum height.
        minHeight = height;
        setMinimumHeight(height);
    }

    public void openMenu() {
        if (status != STATUS_OPENING) {
            status = STATUS_OPENING;
            // Travel from the current position to -buttonMenuWidth, e.g. buttons 300 wide from
            // closed (contentX 0) gives -300.
            animationXGap = -buttonMenuWidth - contentX;
            animationEndTime = SystemClock.uptimeMillis() + ANIMATION_DURATION;
            // Triggers a redraw so that dispatchDraw starts stepping the animation.
            postInvalidateDelayed(10);
        }
    }

    public void closeMenu() {
        if (status != STATUS_CLOSING) {
            status = STATUS_CLOSING;
            // Travel back to 0, e.g. +300 from an opened position of -300.
            animationXGap = -contentX;
            animationEndTime = SystemClock.uptimeMillis() + ANIMATION_DURATION;
            postInvalidateDelayed(10);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Reset on every measure; every child except the content adds its width.
        buttonMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != content) {
                buttonMenuWidth += child.getMeasuredWidth();
            } else {
                contentWidth = child.getMeasuredWidth();
                contentHeight = child.getMeasuredHeight();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a drag the row takes the events away from its children.
        return touchStatus == TOUCH_DRAG || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // animate opening and closing
        if (status == STATUS_CLOSING || status == STATUS_OPENING) {
            long curTime = SystemClock.uptimeMillis();
            // When time is up the status settles, touch tracking is cleared and contentX is
            // committed to the end position.
            if (curTime >= animationEndTime) {
                status = status == STATUS_CLOSING ? STATUS_CLOSED : STATUS_OPENED;
                clearTouchStatus();
                contentX = status == STATUS_CLOSED ? 0 : -buttonMenuWidth;
                adjustContentLocation(contentX);
            } else {
                // Progress is the elapsed fraction, e.g. 40 ms left of 100 gives 0.6; with a gap
                // of -300 from 0 the content is drawn at -180.
                float intermediate = 1.0f - (animationEndTime - curTime + 0.0f) / ANIMATION_DURATION;
                adjustContentLocation(contentX + (int) (animationXGap * getInterpolation(intermediate)));
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Puts the content's left edge at l and reveals buttons in proportion to how far it has moved.
     */
    private void adjustContentLocation(int l) {
        content.layout(l, 0, l + contentWidth, contentHeight);
        if (getChildCount() <= 1 || buttonMenuWidth == 0) {
            return;
        }

        int delta = Math.abs(l);
        // Each button is assumed to take an equal share: the total width divided by the number of
        // non-content children.
        int step = buttonMenuWidth / (getChildCount() - 1);

        float minScale = 0.7f;

        // Child i is fully shown once delta reaches (i+1)*step and fades in over the step before.
        // For example, with step 100 and delta 150, child 0 has alpha 1, child 1 has 0.5 and child
        // 2 has 0.
        for (int i = 0, preX = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            preX += step;

            // alpha value : 0~1
            float alpha = 0f;
            if (delta >= preX) {
                alpha = 1f;
            } else if (delta > preX - step) {
                alpha = 1f - (preX - delta + 0.0f) / step;
            }

            // Scale runs from 0.7 at alpha 0 up to 1.0 at alpha 1.
            float scaleX = minScale + 0.3f * alpha;
            float scaleY = scaleX;

            if (child != content) {
                // A button is clickable only when its alpha is effectively 1.
                child.setClickable(Math.abs(1f - alpha) < 0.0001);
                HighLevelApiHelper.callApi(View.class, child, "setAlpha", new Class[]{float.class}, new Object[]{alpha}, 11);
                HighLevelApiHelper.callApi(View.class, child, "setScaleX", new Class[]{float.class}, new Object[]{scaleX}, 11);
                HighLevelApiHelper.callApi(View.class, child, "setScaleY", new Class[]{float.class}, new Object[]{scaleY}, 11);
            }
        }
    }

    /**
     * Starts a fresh velocity tracker, records the raw starting point and resets the deltas to the
     * detecting state.
     */
    private void initTouchDown(MotionEvent ev) {
        if (velTracker != null) {
            velTracker.recycle();
        }

        velTracker = VelocityTracker.obtain();
        velTracker.addMovement(ev);

        touchStatus = TOUCH_DETECTING;
        lastTouchX = (int) ev.getRawX();
        lastTouchY = (int) ev.getRawY();
        touchDeltaX = touchDeltaY = 0;
    }

    /**
     * Adds the offset from lastTouchX and lastTouchY to the running deltas. More than 10 px
     * vertically marks the touch as TOUCH_OUTSIDE, and that check wins over horizontal movement.
     * Otherwise more than 10 px horizontally starts a drag.
     */
    private void detectTouchEvent(MotionEvent ev) {
        touchDeltaX += ev.getRawX() - lastTouchX;
        touchDeltaY += ev.getRawY() - lastTouchY;

        if (Math.abs(touchDeltaY) > TOUCH_THRESHOLD_Y) {
            touchStatus = TOUCH_OUTSIDE;
            return;
        }

        if (Math.abs(touchDeltaX) > TOUCH_THRESHOLD_X) {
            enterDragMode();
        }
    }

    /**
     * Releases the tracker, zeroes the coordinates and leaves drag mode, which notifies the
     * listener.
     */
    private void clearTouchStatus() {
        if (velTracker != null) {
            velTracker.recycle();
            velTracker = null;
        }

        lastTouchX = lastTouchY = 0;
        touchDeltaX = touchDeltaY = 0;

        exitDragMode();
    }

    private void enterDragMode() {
        // The listener hears only about the transition into drag, not about repeated calls.
        if (touchStatus != TOUCH_DRAG) {
            touchStatus = TOUCH_DRAG;
            if (statusListener != null) {
                statusListener.enterDragMode();
            }
        }
    }

    private void exitDragMode() {
        if (touchStatus == TOUCH_DRAG) {
            touchStatus = TOUCH_DETECTING;
            if (statusListener != null) {
                statusListener.exitDragMode();
            }
        }
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Callbacks a host can use to follow drags on this row.
     */
    public static interface StatusListener {
        void touchItem(int itemId);

        void enterDragMode();

        void exitDragMode();
    }

    /**
     * Skips the animation and relies on buttonMenuWidth from the last measure.
     */
    public void openMenuImmediately() {
        status = STATUS_OPENED;
        contentX = -buttonMenuWidth;
        adjustContentLocation(contentX);
    }

    public void closeMenuImmediately() {
        closeMenuImmediately(true);
    }

    /**
     * With true the content is placed at 0 right away; with false only the state is reset and a
     * new layout pass is requested.
     */
    public void closeMenuImmediately(boolean accumulative) {
        status = STATUS_CLOSED;
        contentX = 0;
        if (accumulative) {
            adjustContentLocation(contentX);
        } else {
            requestLayout();
        }
    }

    public boolean isNotClosed() {
        return status != STATUS_CLOSED;
    }

    /**
     * Identity mapping, so the animation moves at constant speed.
     */
    private float getInterpolation(float f) {
        return f;
    }
}
