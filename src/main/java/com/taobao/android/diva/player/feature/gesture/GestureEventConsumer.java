/*
 * Routes touch events from a GLDivaView to an optional pinch-scale detector and an optional drag
 * attacher. It also pauses gyro detection from finger down until up or cancel. Each start method
 * creates its handler lazily and installs this object as the view's touch listener. Each stop
 * method drops its handler and clears the listener only when the other handler is also off. The
 * pinch listener only compounds a clamped scale factor held in this object.
 */
package com.taobao.android.diva.player.feature.gesture;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.taobao.android.diva.player.gl.GLDivaView;

public class GestureEventConsumer implements View.OnTouchListener {
    private GLDivaView mView;
    private ScaleGestureDetector mScaleDetector;
    private DViewGestureAttacher mDViewGestureAttacher;
    /**
     * Running product of pinch factors, kept between 0.1 and 10.
     */
    private float mScaleFactor = 1.f;

    public GestureEventConsumer(GLDivaView view) {
        mView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mView.stopGyroDetect();
        }
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mView.startGyroDetect();
        }
        // The scale detector sees each event first. The drag attacher then gets the same event
        // whenever it is on.
        boolean scaled = mScaleDetector != null && mScaleDetector.onTouchEvent(event);
        boolean dragged = mDViewGestureAttacher != null && mDViewGestureAttacher.onTouch(v, event);
        return scaled || dragged;
    }

    public void startPinchDetect() {
        if (mScaleDetector == null) {
            // Built on the application context, so the detector holds no reference to an activity.
            mScaleDetector = new ScaleGestureDetector(mView.getContext().getApplicationContext(), new ScaleListener());
        }
        mView.setOnTouchListener(this);
    }

    public void stopPinchDetect() {
        mScaleDetector = null;
        // The listener stays installed while the drag attacher still needs events.
        if (mDViewGestureAttacher == null) {
            mView.setOnTouchListener(null);
        }
    }

    public void startMoveDetect() {
        if (mDViewGestureAttacher == null) {
            mDViewGestureAttacher = new DViewGestureAttacher(mView.getContext(), mView);
        }
        mView.setOnTouchListener(this);
        mDViewGestureAttacher.startMoveDetect();
    }

    public void stopMoveDetect() {
        // Must follow startMoveDetect, since the attacher is used here without a null check.
        mDViewGestureAttacher.stopMoveDetect();
        mDViewGestureAttacher = null;
        if (mScaleDetector == null) {
            mView.setOnTouchListener(null);
        }
    }


    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Factors compound across scale events, so 2.0 then 1.5 gives 3.0, and 8.0 then 1.5
            // gives 12.0, which the next line cuts to 10.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            // Returning true marks the event as handled, so the detector measures each later
            // factor from this event instead of accumulating from the gesture start.
            return true;
        }
    }
}
