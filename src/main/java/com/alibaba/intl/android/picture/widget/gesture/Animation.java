package com.alibaba.intl.android.picture.widget.gesture;

/**
 * One running animation of a {@link GestureImageView}, advanced by the {@link Animator} frame by
 * frame.
 */
public interface Animation {

    /**
     * Moves the animation on by the time passed since the last frame (milliseconds). Returns
     * whether it is still running.
     */
    boolean update(GestureImageView imageView, long interval);
}
