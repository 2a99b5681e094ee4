package com.alibaba.alimeeting.uisdk.detail.widget

/**
 * A frame-sequence animation played on an image view.
 */
interface SequenceAnim {
    /**
     * Starts or resumes the animation.
     */
    fun start()

    /**
     * Stops the animation and shows stopRes, or the first frame when it is null; recyclerBitmap
     * also frees the frames' bitmaps.
     */
    fun stop(stopRes: Int? = null, recyclerBitmap: Boolean = true)
}
