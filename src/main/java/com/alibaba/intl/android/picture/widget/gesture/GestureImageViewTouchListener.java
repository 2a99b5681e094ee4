package com.alibaba.intl.android.picture.widget.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds a GestureImageView's touches to its zoom and move gestures. While disabled the touches
 * pass through untouched, so the view can use them for something else (drawing, for one).
 */
public class GestureImageViewTouchListener implements View.OnTouchListener {

    private final GestureImageView mImageView;
    private boolean mDisabled;

    public GestureImageViewTouchListener(GestureImageView imageView) {
        this.mImageView = imageView;
    }

    public void setDisabled(boolean disabled) {
        this.mDisabled = disabled;
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return !mDisabled && mImageView.handleGesture(event);
    }
}
