package com.alibaba.ai.ui.animation.view;

/**
 * An AI animation view: plays its queued resources, and stops in the way a CancelMode names.
 */
public interface AIAnimation {

    /**
     * How a cancel stops the animation: at once (simple), blanking the view (clear), jumping to
     * the first or last frame, after the running animation ends (finishCurrent), or after it ends
     * and the out resource has played (finishCurrentThenPlayOutRes).
     */
    enum CancelMode {
        simple,
        clear,
        seekToStart,
        seekToEnd,
        finishCurrent,
        finishCurrentThenPlayOutRes
    }

    /**
     * Told once the animation has stopped.
     */
    interface CancelCallback {
        void onStop();
    }

    void play();

    void reset();

    void cancel();

    void cancel(CancelMode mode);

    void cancel(CancelMode mode, CancelCallback callback);
}
