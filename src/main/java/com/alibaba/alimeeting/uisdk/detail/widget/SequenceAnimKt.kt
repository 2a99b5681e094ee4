/*
 * Lets callers stop an animation held as Any: a SequenceAnim is stopped, and any other object only
 * sets stopRes as the background.
 */
@file:JvmName("SequenceAnimKt")

package com.alibaba.alimeeting.uisdk.detail.widget

import android.widget.ImageView

/**
 * 停止序列帧动画
 *
 * 停止序列帧动画且设置停止时的单帧图片
 * @param maybeAnim 动画对象，如果不是动画则只设置stopRes作为背景
 * @param stopRes 停止动画时要设置的图片，传null时使用帧动画数组的第一帧
 * @param recyclerBitmap 动画Bitmap是否回收,尽量不要回收(因为只初始化一次,且可以复用频繁调用新建的带来的性能损耗)
 */
fun ImageView.stopSequenceAnim(
    maybeAnim: Any?, stopRes: Int? = null,
    recyclerBitmap: Boolean = true
) {
    val animInternal = maybeAnim as? SequenceAnim
    if (animInternal == null) {
        // When maybeAnim is not a SequenceAnim and stopRes is null, the view is left unchanged.
        stopRes?.let { setBackgroundResource(it) }
        return
    }
    animInternal.stop(stopRes, recyclerBitmap)
}
