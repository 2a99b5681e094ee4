/*
 * A watermark scroll view that takes vertical drags away from its children, such as a nested list.
 * It does this once the finger has moved vertically beyond the system touch slop from the point
 * where it went down.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 克服上下滑动问题
 */

public class ScrollViewForRecyclerView extends ScrollViewForWater {
    /**
     * 触屏的起始位置X轴
     */
    private int downX;

    /**
     * 触屏的起始位置Y轴
     */
    private int downY;

    private int mTouchSlop;

    static {
        ReportUtil.by(-264242765);
    }

    public ScrollViewForRecyclerView(Context context) {
        super(context);
        // Each constructor reads the scaled touch slop for this context, so the threshold matches
        // the device density.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollViewForRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollViewForRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN records raw screen coordinates. MOVE intercepts once the vertical distance exceeds
        // the slop; for example, with slop 8, down at y=100 and a move to 109 gives 9 > 8, so the
        // gesture is intercepted. Only the vertical axis is compared; downX is recorded but not
        // read here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:

                int moveY = (int) ev.getRawY();
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

}
