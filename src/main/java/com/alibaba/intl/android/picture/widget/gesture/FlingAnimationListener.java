package com.alibaba.intl.android.picture.widget.gesture;

/**
 * Receives the steps of a {@link FlingAnimation}.
 */
public interface FlingAnimationListener {

    /**
     * The image moves by this distance (pixels) in the current frame.
     */
    void onMove(float x, float y);

    void onComplete();
}
