/*
 * Shows a small popup with a close button and an arrow whose position callers can shift. After
 * construction, callers show the popup, may call adjustArrowLocation to line up the arrow, and may
 * call scheduleHide to dismiss it automatically. A later call to scheduleHide replaces the earlier
 * timer.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.host

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.alimeeting.uisdk.utils.toPx
import com.alibaba.alimeeting.uisdk.utils.AMUIScheduleTask
import com.alibaba.alimeeting.uisdk.utils.scheduleMain
import com.alibaba.icbu.app.seller.R

class HostGrantedPopUpWindow(context: Context) : PopupWindow(context) {

    private val showView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_cloud_meeting_host_granted_pop_up, null, false)

    private var hideTask: AMUIScheduleTask? = null

    init {
        contentView = showView
        isFocusable = true
        isOutsideTouchable = false
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // The height is fixed at HEIGHT_POP_WINDOW converted through toPx, while the width follows
        // the content.
        height = HEIGHT_POP_WINDOW.toPx(context)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        showView.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Subtracts the arrow width from the given end margin; for example, marginEnd 100 with
     * toPx(10) giving 30 sets the margin to 70.
     */
    fun adjustArrowLocation(marginEnd: Int) {
        showView.findViewById<ImageView>(R.id.arrowItem).layoutParams = (
            ((showView.findViewById<ImageView>(R.id.arrowItem).layoutParams) as ConstraintLayout.LayoutParams)
                .apply {
                    this.marginEnd = marginEnd - WIDTH_ARROW.toPx(showView.context)
                }
            )
    }

    fun scheduleHide(delay: Long = 5_000L) {
        // Cancelling first means only the newest timer fires, so repeated calls push the dismissal
        // back instead of stacking.
        hideTask?.cancel()
        hideTask = scheduleMain({
            dismiss()
        }, delay)
    }

    companion object {
        private const val HEIGHT_POP_WINDOW = 98
        private const val WIDTH_ARROW = 10
    }
}
