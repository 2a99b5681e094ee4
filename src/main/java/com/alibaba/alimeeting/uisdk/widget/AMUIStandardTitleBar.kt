/*
 * Builds a horizontal bar in code holding a single 48 dp back icon. A tap on it calls the current
 * OnActionListener with ACTION_BACK. The listener is read at tap time, so it can be set or
 * replaced after construction.
 */
package com.alibaba.alimeeting.uisdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.icbu.app.seller.R

/**
 * Title bar of the meeting's secondary pages, with a back button on the left. The button reports
 * ACTION_BACK to the page's listener.
 */
class AMUIStandardTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val ACTION_BACK = 1
    }

    interface OnActionListener {
        fun onActionClicked(v: View?, action: Int)
    }

    private var actionListener: OnActionListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // A 48 dp square with 12 dp padding on each side leaves 24 dp for the icon.
        val size = (48 * resources.displayMetrics.density).toInt()
        val padding = (12 * resources.displayMetrics.density).toInt()
        val back = ImageView(context)
        back.setImageResource(R.drawable.ic_cloud_meeting_title_back)
        back.setPadding(padding, padding, padding, padding)
        // With no listener set, the tap does nothing.
        back.setOnClickListener { actionListener?.onActionClicked(it, ACTION_BACK) }
        addView(back, LayoutParams(size, size))
    }

    fun setOnActionListener(listener: OnActionListener?) {
        actionListener = listener
    }
}
