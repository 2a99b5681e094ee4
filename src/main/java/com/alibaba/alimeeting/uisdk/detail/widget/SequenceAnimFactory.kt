/*
 * Builds a FramesSequenceAnimation from a typed-array resource that lists frame drawables. The
 * interval between frames is given either directly or as frames per second.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView

object SequenceAnimFactory {


    @JvmStatic
    fun createSequenceAnimWithFps(
        imageView: ImageView, animFrameArrayRes: Int, fps: Int = 60,
        options: BitmapFactory.Options? = null
    ): SequenceAnim {
        val context = imageView.context
        val animFrames = getData(context, animFrameArrayRes)
        // This is integer division: fps 60 gives 16 ms, fps over 1000 gives 0 ms, and fps 0 throws
        // ArithmeticException.
        val animInternal = 1000L / fps
        return FramesSequenceAnimation(imageView, animFrames, animInternal, options)
    }

    @JvmStatic
    fun createSequenceAnimWithInterval(
        imageView: ImageView, animFrameArrayRes: Int,
        interval: Long, options: BitmapFactory.Options? = null
    ): SequenceAnim {
        val context = imageView.context
        val animFrames = getData(context, animFrameArrayRes)
        return FramesSequenceAnimation(imageView, animFrames, interval, options)
    }

    @JvmStatic
    private fun getData(context: Context, resId: Int): IntArray {
        val array = context.resources.obtainTypedArray(resId)
        val data = IntArray(array.length())
        for (i in data.indices) {
            // Entries that are not resources become 0, and FramesSequenceAnimation passes 0 to
            // setBackgroundResource, which clears the background.
            data[i] = array.getResourceId(i, 0)
        }
        // The ids have already been copied into data, so the TypedArray can be released.
        array.recycle()
        return data
    }
}
