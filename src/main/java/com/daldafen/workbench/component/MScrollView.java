/*
 * Reports the start of a touch-driven vertical scroll to a listener, at most once per touch
 * gesture. onInterceptTouchEvent tracks whether a finger is down and re-arms the one-shot flag on
 * each ACTION_DOWN. onScrollChanged then fires onScrollBegin the first time the vertical offset
 * moves while that touch state holds. Child focus requests are swallowed, so focusing a child
 * never scrolls the view.
 */
package com.daldafen.workbench.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class MScrollView extends ScrollView {
    /**
     * Set by ACTION_DOWN and cleared by ACTION_UP or ACTION_CANCEL, but only for events that reach
     * onInterceptTouchEvent.
     */
    private boolean isTouching;
    /**
     * One-shot guard for the current gesture, cleared only when a new ACTION_DOWN arrives.
     */
    private boolean hasDispatchedOnScrollBegin = false;
    private OnScrollBeginListener onScrollBeginListener;

    static {
        ReportUtil.by(1759179765);
    }

    public void setOnScrollBeginListener(OnScrollBeginListener onScrollBeginListener) {
        this.onScrollBeginListener = onScrollBeginListener;
    }

    public MScrollView(Context context) {

        super(context);
    }

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                hasDispatchedOnScrollBegin = false;
                break;
            case MotionEvent.ACTION_UP:
                isTouching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // Example: after ACTION_DOWN, a move from y=0 to y=12 dispatches; a later move from 12 to
        // 30 in the same gesture does not. A change in x alone (oldY == y) never counts, and
        // scrolls seen after isTouching is cleared never count.
        if (!hasDispatchedOnScrollBegin && isTouching && oldY != y) {
            // The flag is set only when a listener exists, so a listener attached mid-gesture can
            // still receive that gesture's first later scroll.
            if (null != onScrollBeginListener) {
                hasDispatchedOnScrollBegin = true;
                onScrollBeginListener.onScrollBegin();
            }
        }
    }

    // Intentionally ignores child focus requests so focusing a child does not auto-scroll
    @Override
    public void requestChildFocus(View child, View focused) {
    }

    public interface OnScrollBeginListener {
        void onScrollBegin();
    }
}
