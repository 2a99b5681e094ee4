/*
 * Draws one round white dot per page. The dot at the selected index is opaque and the rest are
 * dimmed. setItemCount rebuilds the dots and re-applies the kept selection, clamped to the new
 * count. setSelection only changes alpha.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/**
 * Page dots under the render grid: one dot per page, the selected page's dot opaque. Hidden while
 * there is only one page.
 */
class AMUIUIIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var itemCount = 0

    private var selection = 0

    /**
     * Dots are 6 dp square, with half a dot of margin on each side.
     */
    private val dotSize = (6 * resources.displayMetrics.density).toInt()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setItemCount(count: Int) {
        val newCount = count.coerceAtLeast(0)
        // Skips the rebuild when the count and the dots already match, so repeated calls are
        // cheap.
        if (newCount == itemCount && childCount == newCount) {
            return
        }
        itemCount = newCount
        removeAllViews()
        for (i in 0 until newCount) {
            addView(View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(Color.WHITE)
                }
            }, LayoutParams(dotSize, dotSize).apply {
                marginStart = dotSize / 2
                marginEnd = dotSize / 2
            })
        }
        visibility = if (newCount > 1) View.VISIBLE else View.GONE
        // Clamps the kept selection into range, e.g. selection 4 with 3 pages becomes 2, and 0
        // pages gives 0.
        setSelection(selection.coerceAtMost((newCount - 1).coerceAtLeast(0)))
    }

    fun setSelection(index: Int) {
        selection = index
        for (i in 0 until childCount) {
            // An index outside 0 until childCount leaves every dot dimmed.
            getChildAt(i).alpha = if (i == index) 1f else 0.4f
        }
    }
}
