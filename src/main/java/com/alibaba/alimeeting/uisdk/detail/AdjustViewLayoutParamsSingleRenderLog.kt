/*
 * Supplies the log text for the not-in-ConstraintLayout case of adjustViewLayoutParams when there
 * is exactly one render.
 */
package com.alibaba.alimeeting.uisdk.detail

internal object AdjustViewLayoutParamsSingleRenderLog : () -> String {
    override fun invoke(): String {
        return "adjustViewLayoutParams, video render list is not in constraintLayout, render count == 1"
    }

}
