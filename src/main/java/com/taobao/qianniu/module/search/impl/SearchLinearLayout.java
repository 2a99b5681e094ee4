/*
 * Reports each touch-down on this layout to a registered listener, then hands the event on to
 * normal LinearLayout dispatch.
 */
package com.taobao.qianniu.module.search.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SearchLinearLayout extends LinearLayout {
    private onDispatchTouchEventListener mListener;

    public SearchLinearLayout(Context context) {
        super(context);
    }

    public SearchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDispatchTouchEventListener(onDispatchTouchEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers the listener, once per gesture, while moves and ups pass
        // through silently; with no listener set, every event is simply dispatched.
        if (mListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            mListener.dispatchTouchEvent();
        }
        // The listener cannot consume the event, because the return value always comes from the
        // usual dispatch.
        return super.dispatchTouchEvent(ev);
    }


    public interface onDispatchTouchEventListener {
        /**
         * touch down时候
         */
        void dispatchTouchEvent();
    }
}
