/*
 * Caps the height of a SwipeCloseLayout at a fraction of the screen height, or at a fixed
 * dimension when that is smaller. init reads the cap settings from XML attributes, computeHeight
 * turns them into mMaxHeight, and onMeasure shrinks the incoming height spec to that value. Both
 * setters recompute the cap and request a new layout.
 */
package com.alibaba.intl.android.metapage.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.FloatRange
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.swipeclose.SwipeCloseLayout
import com.taobao.android.dinamicx.widget.utils.DXScreenTool

class SwipeCloseLayoutWithMaxHeight @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SwipeCloseLayout(context, attrs, defStyleAttr) {

    /**
     * This is the cap onMeasure applies; zero or less means no cap.
     */
    private var mMaxHeight: Float = DEFAULT_MAX_HEIGHT
    private var mMaxHeightDimen: Float = DEFAULT_MAX_HEIGHT
    private var mMaxRatio: Float = DEFAULT_MAX_RATIO

    companion object {
        private const val DEFAULT_MAX_RATIO = 0.85f
        private const val DEFAULT_MAX_HEIGHT = 0f
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SwipeCloseLayoutWithMaxHeight).apply {
            // Only attributes actually set in XML are visited, so unset ones keep their defaults.
            for (i in 0 until indexCount) {
                val index = getIndex(i)
                if (index == R.styleable.SwipeCloseLayoutWithMaxHeight_max_height_dimen) {
                    mMaxHeightDimen = getDimension(index, DEFAULT_MAX_HEIGHT)
                } else if (index == R.styleable.SwipeCloseLayoutWithMaxHeight_max_height_ratio) {
                    mMaxRatio = getFloat(index, DEFAULT_MAX_RATIO)
                }
            }
            recycle()
        }
        computeHeight()
    }

    private fun computeHeight() {
        // With a screen height of 2000 and a ratio of 0.85 the cap is 1700. A dimen of 1200 gives
        // 1200, and a dimen of 1900 is clamped to 1700. The screen height is read only when this
        // method runs.
        mMaxHeight = if (mMaxHeightDimen <= 0f) {
            DXScreenTool.getScreenHeight(context) * mMaxRatio
        } else {
            mMaxHeightDimen.coerceAtMost(DXScreenTool.getScreenHeight(context) * mMaxRatio)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A ratio of 0 gives a cap of 0, so measuring is left entirely to the parent class.
        if (mMaxHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val specMode = MeasureSpec.getMode(heightMeasureSpec)
        var mHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (specMode == MeasureSpec.UNSPECIFIED || specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            if (mHeight > mMaxHeight) {
                mHeight = mMaxHeight.toInt()
            }
        }
        // The original mode is kept, so an EXACTLY spec of 1900 becomes EXACTLY 1700 and an
        // AT_MOST spec stays an upper bound.
        val heightSpec = MeasureSpec.makeMeasureSpec(mHeight, specMode)
        super.onMeasure(widthMeasureSpec, heightSpec)

    }

    /**
     * Zero or a negative value returns to the ratio-only cap.
     */
    fun setMaxHeightDimen(maxHeightDimen: Float) {
        mMaxHeightDimen = maxHeightDimen
        computeHeight()
        requestLayout()
    }

    /**
     * Recomputes the cap from the stored dimen value and the new ratio.
     */
    fun setMaxHeightRatio(@FloatRange(from = 0.0, to = 1.0) maxHeightRatio: Float) {
        mMaxRatio = maxHeightRatio
        computeHeight()
        requestLayout()
    }
}
