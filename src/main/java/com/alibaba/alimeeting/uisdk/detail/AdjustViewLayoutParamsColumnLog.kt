/*
 * Supplies the log text for adjustViewLayoutParams when the column count is not positive.
 */
package com.alibaba.alimeeting.uisdk.detail

internal object AdjustViewLayoutParamsColumnLog: () -> String {
    override fun invoke(): String {
        return "adjustViewLayoutParams, curCol <= 0"
    }

}
