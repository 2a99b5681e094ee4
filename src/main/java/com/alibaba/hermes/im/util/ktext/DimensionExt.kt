package com.alibaba.hermes.im.util.ktext

import android.content.res.Resources
import android.util.TypedValue

/**
 * Converts dp to whole pixels with the system display metrics.
 */
fun dp(value: Int): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    value.toFloat(),
    Resources.getSystem().displayMetrics
).toInt()

/**
 * This value in dp, as pixels.
 */
val Float.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )
