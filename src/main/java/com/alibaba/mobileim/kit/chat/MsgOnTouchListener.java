package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells its listener of a double tap on a view it is set on; the touch itself goes on to the view.
 * One listener may serve many rows: the view of the touch being read is the one reported.
 */
public class MsgOnTouchListener implements View.OnTouchListener {
    private final OnGestureAndDoubleTapListenerImpl mListener;
    private GestureDetector mDetector;
    private View mTouchedView;

    /** The context may still be null when the listener is made; the touched view's one is used then. */
    public MsgOnTouchListener(Context context, OnGestureAndDoubleTapListenerImpl listener) {
        mListener = listener;
        if (context != null) {
            mDetector = newDetector(context);
        }
    }

    private GestureDetector newDetector(Context context) {
        return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return MsgOnTouchListener.this.onDoubleTap(mTouchedView, e);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mListener == null) {
            return false;
        }
        if (mDetector == null) {
            mDetector = newDetector(v.getContext());
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchedView = v;
        }
        mDetector.onTouchEvent(event);
        return false;
    }

    public boolean onDoubleTap(View v, MotionEvent e) {
        return mListener != null && v != null && mListener.onDoubleTap(v, e);
    }

    /** What a double tap on the view does; nothing by default. */
    public static class OnGestureAndDoubleTapListenerImpl {
        public boolean onDoubleTap(View v, MotionEvent e) {
            return false;
        }
    }
}
