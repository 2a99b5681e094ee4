/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.animate): told when an animated image
 * completes a loop; returns whether to keep playing.
 */
package com.taobao.phenix.animate;

public interface AnimatedLoopListener {
    boolean onLoopCompleted(int loopNumber, int maxLoopCount);
}
