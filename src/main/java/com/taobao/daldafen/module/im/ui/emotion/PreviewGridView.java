/*
 * Intercepts every touch from its children and, once a finger has been held about 600 ms, shows a
 * preview popup for the cell under it and marks that cell selected. A runnable posted on
 * ACTION_DOWN re-runs the check every 600 ms, so the preview also appears without movement. Up,
 * cancel and detaching all call reset(), which clears the selection, timing and preview and lets
 * parents intercept again.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.GridViewInScroll;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticon;

public class PreviewGridView extends GridViewInScroll {

    private Point lastPoint;
    private EmoticonPreViewPopView emoticonPreViewPopView;
    int columns;
    private long lastDownTime;

    private boolean longClick;

    /**
     * Keeps the repeating runnable alive; cleared by reset() and on detach.
     */
    private volatile boolean longPressCheck;

    private Rect rect;

    private View child;

    private int columnW = -1;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!longPressCheck) {
                return;
            }
            doShow();
            if (longPressCheck) {
                postDelayed(runnable, 600);
            }
        }
    };

    static {
        ReportUtil.by(-1863518759);
    }

    public PreviewGridView(Context context) {
        super(context);
    }

    public PreviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        longPressCheck = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        longPressCheck = false;
        reset();
    }


    /**
     * The hold time starts at the first call after reset(), which is the first doShow() that finds
     * a cell, not at ACTION_DOWN. Example: that call at t = 0 returns false; the runnable's call
     * at t = 600 ms returns true, which then sticks until reset().
     */
    private boolean isLongClick() {
        if (longClick) {
            return true;
        }
        long time = System.currentTimeMillis();
        if (lastDownTime <= 0L) {
            lastDownTime = time;
            return false;
        }
        longClick = time - lastDownTime >= 600;
        return longClick;
    }

    private void checkShowPopView(int postion) {
        if (!isLongClick() || child == null) {
            return;
        }
        if (emoticonPreViewPopView == null) {
            emoticonPreViewPopView = new EmoticonPreViewPopView();
        }
        WWEmoticon emoticon = (WWEmoticon) getItemAtPosition(postion);
        if (emoticon != null) {
            // Stops parents from taking the gesture while a preview is shown; a position with no
            // item closes the preview instead.
            getParent().requestDisallowInterceptTouchEvent(true);
            emoticonPreViewPopView.show(emoticon.getGifUrl(),emoticon.getDynamicPath(), child);
        } else {
            emoticonPreViewPopView.dismiss();
        }
    }

    private int getPos() {
        if(getCount() <=0){
            setChildSelected(false);
            return -1;
        }
        if (lastPoint != null) {
            if (rect == null) {
                rect = new Rect(0, 0, getWidth(), getHeight());
            }
            if (!rect.contains(lastPoint.x, lastPoint.y)) {
                setChildSelected(false);
                return -1;
            }
            int y = lastPoint.y;
            if (columnW <= 0) {
                if(columns <=0){
                    columns = getNumColumns();
                }
                columnW = rect.width() / columns;
            }

            // Cells are treated as squares of side columnW. Example: width 700 and 7 columns give
            // columnW 100, and a point at (250, 130) gives columnIndex 3, rowIndex 1 and pos 7 + 3
            // - 1 = 9. A negative pos is clamped to 0, and one at or past the item count returns
            // -1.
            int columnIndex = (lastPoint.x - rect.left) / columnW + 1;
            int rowIndex = y / columnW;
            int pos = rowIndex * columns + columnIndex - 1;
            if (pos < 0) {
                pos = 0;
            } else if (pos >= getCount()) {
                setChildSelected(false);
                return -1;
            }
            View child = getChildAt(pos);
            // Moving to another cell clears the old cell's selection before selecting the new one.
            if (child != this.child) {
                setChildSelected(false);
                this.child = child;
                setChildSelected(true);
            }
            return pos;
        } else {
            setChildSelected(false);
            return -1;
        }

    }

    private void setChildSelected(boolean selected) {
        // Only acts when the state changes; clearing also drops the child reference, which makes
        // checkShowPopView() return early.
        if (child != null && child.isSelected() != selected) {
            child.setSelected(selected);
            if (!selected) {
                child = null;
            }
        }
    }

    private void reset() {
        longPressCheck = false;
        setChildSelected(false);
        lastDownTime = -1;
        lastPoint = null;
        longClick = false;
        if (emoticonPreViewPopView != null) {
            emoticonPreViewPopView.dismiss();
        }
        getParent().requestDisallowInterceptTouchEvent(false);
        removeCallbacks(runnable);
    }

    private void doShow() {
        int pos = getPos();
        if (pos >= 0) {
            checkShowPopView(pos);
        } else {
            if (emoticonPreViewPopView != null) {
                emoticonPreViewPopView.dismiss();
            }
        }
    }


    @Override
    public boolean canScrollHorizontally(int direction) {
        // During a long press the view claims it can scroll, so parents that ask their children
        // before taking a horizontal drag leave the gesture here.
        if (longClick) {
            return true;
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                // reset() just cleared longPressCheck, so it is set again before the repeating
                // check is posted.
                longPressCheck = true;
                postDelayed(runnable, 600);
                // 按下时同样记录触点
            case MotionEvent.ACTION_MOVE:
                if (lastPoint == null) {
                    lastPoint = new Point((int) ev.getX(), (int) ev.getY());
                } else {
                    lastPoint.set((int) ev.getX(), (int) ev.getY());
                }
                doShow();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // Every event goes to this view's onTouchEvent, so child views get no touches.
        return true;
    }

}
