/*
 * Plays a looping frame animation on an ImageView by posting a runnable to the view every
 * animInternal ms, and each run shows the next drawable resource from animFrames. On the first
 * visible run, one bitmap is created with the first frame's size and set as inBitmap in
 * bitmapOptions, so later decodes reuse its memory. If a decode fails, that frame is shown as the
 * background instead and the bitmap is dropped. The init block, the runnable and stop() all move
 * curFrameIndex through getNextFrameRes. animStarted and animRunning control the loop: start()
 * posts only when no loop is running, and stop() clears animStarted so the loop ends on its next
 * run.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import java.lang.ref.WeakReference

internal class FramesSequenceAnimation(
    imageView: ImageView, private val animFrames: IntArray, private val animInternal: Long,
    optionsIn: BitmapFactory.Options?
) : SequenceAnim {

    /**
     * Starts at -1 so the next getNextFrameRes call returns index 0.
     */
    private var curFrameIndex = -1
    private val targetImageView: WeakReference<ImageView>

    /**
     * Set while the runnable keeps posting itself; start() checks it so that a second loop is
     * never posted.
     */
    private var animRunning = false
    private var animBitmap: Bitmap? = null
    // 这个bitmapOptions与imageView是一一对应的关系
    // 1、inSampleSize取自传入的options，未传入时为1
    // 2、inBitmap为了复用bitmap
    private var bitmapOptions: BitmapFactory.Options = BitmapFactory.Options()


    private fun checkAndInitAnim() {
        val imageView = targetImageView?.get() ?: return
        // Allocates only once; after a failed decode animBitmap is null again, so the next run
        // allocates a new bitmap.
        if (animBitmap != null) return
        val dumpBmp =
            if (animFrames.isEmpty()) (imageView.drawable as? BitmapDrawable)?.bitmap
            else (imageView.context.getDrawable(animFrames[0]) as? BitmapDrawable)?.bitmap
        // Uses the view's size and RGB_565 when no frame bitmap is available, for example when
        // frames are empty and the view's drawable is not a BitmapDrawable.
        val width = dumpBmp?.width ?: imageView.width
        val height = dumpBmp?.height ?: imageView.height
        val config = dumpBmp?.config ?: Bitmap.Config.RGB_565
        animBitmap = Bitmap.createBitmap(
            width, height,
            config
        )
        bitmapOptions.inBitmap = animBitmap
        bitmapOptions.inMutable = true
    }

    private inner class AnimRunnable : Runnable {
        override fun run() {
            val iv = targetImageView?.get()
            if (iv == null) {
                animStarted = false
                animRunning = false
                return
            }
            if (!animStarted) {
                animRunning = false
                return
            }
            animRunning = true

            // The runnable posts itself again before the visibility check, so a hidden view keeps
            // the loop going without moving to the next frame.
            iv.postDelayed(this, animInternal)
            if (!iv.isShown) {
                return
            }
            checkAndInitAnim()
            val nextFrameRes = getNextFrameRes()
            //如果animBitmap存在，则复用它解析下一帧
            if (animBitmap != null) {
                val bitmap = try {
                    BitmapFactory.decodeResource(iv.resources, nextFrameRes, bitmapOptions)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                //如果返回的bitmap不存在 (复用的bitmap不满足要求或解析失败)
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap)
                    // Clears the background, so the frame set as background in init or after a
                    // failed decode no longer shows behind the image.
                    iv.setBackgroundResource(0)
                } else {
                    //返回空说明复用的bitmap存在问题，那么就直接设置背景，并进行回收
                    iv.setBackgroundResource(nextFrameRes)
                    iv.setImageBitmap(null)
                    animBitmap?.recycle()
                    animBitmap = null
                }
            } else {
                //没有可复用的bitmap时直接设置背景
                iv.setBackgroundResource(nextFrameRes)
            }
        }
    }


    init {
        targetImageView = WeakReference(imageView)
        curFrameIndex = -1
        //先将第一帧设置为背景
        imageView.setBackgroundResource(getNextFrameRes())
        // Index 0 was used above, so it is reset and the first run shows frame 0 again.
        curFrameIndex = -1
        bitmapOptions.inSampleSize = optionsIn?.inSampleSize ?: 1
    }

    private fun getNextFrameRes(): Int {
        if (animFrames.isEmpty()) return 0
        // With 3 frames the index goes 0, 1, 2, 0, 1 and so on.
        curFrameIndex++
        if (curFrameIndex >= animFrames.size) {
            curFrameIndex = 0
        }
        return animFrames[curFrameIndex]
    }


    private val loopingRunnable: AnimRunnable by lazy {
        AnimRunnable()
    }
    private var animStarted = false

    /**
     * start or resume animation
     */
    @Synchronized
    override fun start() {
        animStarted = true
        if (animRunning) {
            return
        }
        targetImageView?.get()?.post(loopingRunnable)
    }


    /**
     * 暂停帧动画播放
     */
    @Synchronized
    override fun stop(stopRes: Int?, recyclerBitmap: Boolean) {
        targetImageView?.get()?.run {
            setImageBitmap(null)
            // 在赋值之前先保存curFrameIndex值
            val beforeStopFrameIndex = curFrameIndex
            // 在赋值之前先将curFrameIndex设为-1，以便取到第一帧
            curFrameIndex = -1
            // Setting the index to -1 for a moment makes this return frame 0, and the saved index
            // lets a later start() continue from where it stopped.
            val stopResNotNull = stopRes ?: getNextFrameRes()
            // 恢复之前保存的curFrameIndex值
            curFrameIndex = beforeStopFrameIndex
            setBackgroundResource(stopResNotNull)
        }
        if (recyclerBitmap) {
            animBitmap?.recycle()
            // 回收 这里不赋空是因为如果下次帧还是初始帧的尺寸，那么原bitmapOptions指向的animBitmap依然可以
            // 复用。如果不满足，会在动画初始化时判断animBitmap是否为null，为null则会重新申请。赋空则无法
            // 释放上一次复用到的bitmap
        }
        // The loop sees this on its next run, sets animRunning to false and stops posting itself.
        animStarted = false
    }


}
