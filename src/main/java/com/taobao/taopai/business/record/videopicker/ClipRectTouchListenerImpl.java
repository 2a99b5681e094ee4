package com.taobao.taopai.business.record.videopicker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells the listener how far two fingers spread or pinch on the view, as a factor of their
 * distance when the second finger came down; one finger is left to the view to scroll.
 */
class ClipRectTouchListenerImpl implements View.OnTouchListener {
    /** Told of each change of the pinch. */
    interface IScaleListener {
        void zoom(float scale);
    }

    private final IScaleListener listener;
    private float startDistance;
    private boolean scaling;

    ClipRectTouchListenerImpl(IScaleListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    scaling = startDistance > 0;
                }
                return scaling;
            case MotionEvent.ACTION_MOVE:
                if (scaling && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    if (listener != null && startDistance > 0) {
                        listener.zoom(distance / startDistance);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasScaling = scaling;
                if (event.getPointerCount() <= 2) {
                    scaling = false;
                }
                return wasScaling;
            default:
                return false;
        }
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
