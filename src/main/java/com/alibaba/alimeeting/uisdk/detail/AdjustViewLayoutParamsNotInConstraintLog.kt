/*
 * Supplies the log text for when the video render list's parent is not a ConstraintLayout.
 */
package com.alibaba.alimeeting.uisdk.detail

internal object AdjustViewLayoutParamsNotInConstraintLog: () -> String {
    override fun invoke(): String {
        return "adjustViewLayoutParams, video render list is not in constraintLayout"
    }

}
