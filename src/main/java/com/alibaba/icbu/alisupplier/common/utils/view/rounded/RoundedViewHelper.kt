/*
 * Rounds a view's corners by giving it an outline provider with a rounded rectangle and turning on
 * clipToOutline. Helpers come from onParseStyledAttributes for inflated views or from setRadius in
 * code, and both return null for a radius of zero or less. Construction enables rounding at once.
 * mEnabled makes repeated enable or disable calls do nothing.
 */
package com.alibaba.icbu.alisupplier.common.utils.view.rounded

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Resources
import android.graphics.Outline
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.RequiresApi
import com.alibaba.icbu.app.seller.R

/**
 * The default radius is 4dp in pixels, rounded by adding 0.5 and truncating; at density 2.75 that
 * is 11 + 0.5 = 11.5, which gives 11.
 */
class RoundedViewHelper(
    view: View,
    private var radius: Int = (TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
    ) + 0.5).toInt()
) {

    companion object {

        fun onParseStyledAttributes(view: View, context: Context, attrs: AttributeSet?): RoundedViewHelper? {
            var result: RoundedViewHelper? = null

            // The typed array is recycled after reading; a missing attribute reads as 0 and yields
            // null.
            context.obtainStyledAttributes(attrs, R.styleable.ASRoundedAttr, 0, 0).apply{
                val radius = getDimensionPixelSize(R.styleable.ASRoundedAttr_asRoundCorner, 0)
                result = when {
                    radius > 0 -> RoundedViewHelper(view, radius)
                    else -> null
                }
            }.recycle()

            return result
        }

        /**
         * Builds a new helper instead of changing an existing one's radius.
         */
        fun setRadius(radius: Int, view: View): RoundedViewHelper? {
            return when {
                radius > 0 -> RoundedViewHelper(view, radius)
                else -> null
            }
        }
    }

    private var mEnabled = false

    init {
        enableRoundedView(view)
    }

    fun enableRoundedView(view: View) {
        if (mEnabled) {
            return
        }
        mEnabled = true
        view.outlineProvider = object : ViewOutlineProvider() {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            @TargetApi(Build.VERSION_CODES.N)
            override fun getOutline(view: View, outline: Outline) {
                // Computed from the view's current size, so the rounded rectangle follows resizes.
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        view.clipToOutline = true
    }

    fun disableRoundedView(view: View) {
        if (!mEnabled) {
            return
        }
        mEnabled = false
        // Falls back to the outline taken from the view's background and stops clipping.
        view.outlineProvider = ViewOutlineProvider.BACKGROUND
        view.clipToOutline = false
    }
}
