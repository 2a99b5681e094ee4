/*
 * Passes each size change on to the listener from setOnResizeListener, after the ScrollView's own
 * handling, with the new and old width and height in pixels. One listener is held at a time:
 * setting another replaces it, and null stops the reports.
 */
package com.alibaba.intl.android.graphics.resizelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its size changes, e.g. when the soft keyboard opens and the window
 * shrinks.
 */
public class ResizeScrollLayout extends ScrollView {

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener mListener;

    public ResizeScrollLayout(Context context) {
        super(context);
    }

    public ResizeScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout also lands here, with old width and height of zero.
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}
