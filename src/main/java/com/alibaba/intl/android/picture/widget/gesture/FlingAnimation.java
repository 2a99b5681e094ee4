/*
 * Runs a decelerating fling. Each update moves by velocity times elapsed seconds and then
 * multiplies both velocities by factor. It returns false to stop once both velocities are at or
 * below threshold.
 */
package com.alibaba.intl.android.picture.widget.gesture;

/**
 * 基于速度惯性动画
 */

public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;

    private float factor = 0.85f;
    /**
     * Speed in units per second at or below which an axis counts as stopped.
     */
    private float threshold = 10f;

    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView imageView, long interval) {
        // For example, a velocity of 1000 with a 16 ms interval moves 16, and the velocity then
        // drops to 850.
        float seconds = interval / 1000f;
        float dX = velocityX * seconds;
        float dY = velocityY * seconds;

        velocityX *= factor;
        velocityY *= factor;

        // The fling ends once both axes have fallen to the threshold. That final move is still
        // reported, followed by onComplete.
        boolean running = (Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold);

        if (listener != null) {
            listener.onMove(dX, dY);

            if (!running) {
                listener.onComplete();
            }
        }

        return running;
    }


    public void setFactor(float factor) {
        // The fling decays only when factor is below 1; with 1 or more, any velocity above
        // threshold never stops.
        this.factor = factor;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
