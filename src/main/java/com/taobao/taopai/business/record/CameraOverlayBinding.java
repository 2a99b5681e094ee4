package com.taobao.taopai.business.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.api.android.camera.CameraClient;

/**
 * Touches on the camera preview: every touch goes to the listener, and a horizontal swipe asks
 * it to step the filter (0 forward, 1 back) unless swiping is turned off.
 */
public class CameraOverlayBinding {

    private static final int MIN_SWIPE_VELOCITY = 200;

    private final View overlay;
    private final CameraClient cameraClient;
    private final GestureDetector gestureDetector;
    private ICameraOverlayListener mOverlayListener;
    private boolean filterSwipeOff;

    @SuppressLint("ClickableViewAccessibility")
    public CameraOverlayBinding(Context context, View overlay, CameraClient cameraClient) {
        this.overlay = overlay;
        this.cameraClient = cameraClient;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (filterSwipeOff || mOverlayListener == null
                        || Math.abs(velocityX) < MIN_SWIPE_VELOCITY || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                mOverlayListener.updateFilter(velocityX < 0 ? 0 : 1);
                return true;
            }
        });
        if (overlay != null) {
            overlay.setOnTouchListener((v, event) -> {
                if (mOverlayListener != null) {
                    mOverlayListener.onTouch(event);
                }
                return gestureDetector.onTouchEvent(event);
            });
        }
    }

    /**
     * @param filterOff true when swiping must not change the filter.
     */
    public void interceptTouchEvent(boolean filterOff) {
        this.filterSwipeOff = filterOff;
    }

    public void setOverlayListener(ICameraOverlayListener listener) {
        this.mOverlayListener = listener;
    }

    /**
     * Brings the preview back to the middle of the frame once it starts.
     */
    public void focusInCenter() {
        if (overlay != null) {
            overlay.invalidate();
        }
    }

    public interface ICameraOverlayListener {
        void onTouch(MotionEvent e);

        void updateFilter(int direction);
    }
}
