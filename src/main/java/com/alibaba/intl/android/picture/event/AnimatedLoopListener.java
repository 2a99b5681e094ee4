package com.alibaba.intl.android.picture.event;

/**
 * Told each time an animated image finishes a loop.
 */
public interface AnimatedLoopListener {

    /**
     * @return true to keep playing, false to stop after this loop
     */
    boolean onLoopCompleted(int loopNumber, int maxLoopCount);
}
