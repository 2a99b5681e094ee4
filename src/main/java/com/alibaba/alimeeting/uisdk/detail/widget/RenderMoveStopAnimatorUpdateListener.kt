/*
 * Maps each animated float to a point on the straight line from (stopX, stopY) at value 0 to
 * (startX, startY) at maxAnimValue. It passes that point to the abstract onAnimationUpdate(x, y),
 * and values that are not Float are ignored.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.animation.ValueAnimator

internal abstract class RenderMoveStopAnimatorUpdateListener(
    maxAnimValue: Float,
    startX: Float,
    private val stopX: Float,
    startY: Float,
    private val stopY: Float
) : ValueAnimator.AnimatorUpdateListener {


    // 注意分子分母Xy方向别写反了
    private val xFactor = (startX - stopX) / maxAnimValue
    private val yFactor = (startY - stopY) / maxAnimValue



    override fun onAnimationUpdate(animation: ValueAnimator) {
        (animation.animatedValue as? Float)?.let { animValue ->
            val x = animValue  * xFactor +stopX
            val y = animValue * yFactor+stopY
            onAnimationUpdate(x, y)
        }
    }

    abstract fun onAnimationUpdate(xValue: Float, yValue: Float)


}
