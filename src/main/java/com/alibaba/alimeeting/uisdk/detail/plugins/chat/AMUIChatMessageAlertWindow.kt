/*
 * Shows a short chat alert as a transparent, focusable popup that wraps its content. The text
 * view's width is kept between the two pixel bounds set in init. Callers pass the message to
 * updateContent and get back a width for placing the popup. scheduleHide then dismisses the popup
 * after a delay, and each new call to scheduleHide restarts that timer.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.chat

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.alimeeting.uisdk.utils.toPx
import com.alibaba.alimeeting.uisdk.utils.AMUIScheduleTask
import com.alibaba.alimeeting.uisdk.utils.scheduleMain
import com.alibaba.icbu.app.seller.R

class AMUIChatMessageAlertWindow(context: Context) : PopupWindow(context) {

    /**
     * Holds the pending dismiss task so it can be cancelled when a newer hide is scheduled.
     */
    private var hideTask : AMUIScheduleTask? = null

    val showHeight = 48.toPx(context)
    private val showView: View
    private val MAX_WIDTH: Int
    private val MIN_WIDTH: Int
    init {
        showView = LayoutInflater.from(context).inflate(R.layout.layout_cloud_meeting_chat_alert, null, false)
        MAX_WIDTH = 180.toPx(context)
        MIN_WIDTH = 100.toPx(context)
        contentView = showView
        isFocusable = true
        isOutsideTouchable = false
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置最大宽度
        showView.findViewById<TextView>(R.id.alertContent).maxWidth = MAX_WIDTH
        //设置最小宽度
        showView.findViewById<TextView>(R.id.alertContent).minWidth = MIN_WIDTH
        //设置整个popupWindow的背景色透明
        setBackgroundDrawable(ColorDrawable(0))
    }

    /**
     * 调用此方法时，传递消息内容，然后根据内容 计算其宽度
     * 如果内容宽度小于最大宽度(180dp)，返回内容宽度
     * 其他返回最大宽度
     */
    fun updateContent(text: String): Int {
        // The text is set before measuring, so the view and the returned width describe the same
        // message.
        showView.findViewById<TextView>(R.id.alertContent).text =  text
        // The width adds the root view's start and end padding, the painted width of the text, and
        // the text view's own start and end padding, cuts off the fraction, then caps the sum at
        // MAX_WIDTH. For example, paddings of 24+24 and 16+16 with text measuring 300.5 give
        // 380.5, which becomes 380, and then 360 if MAX_WIDTH is 360. The result is not raised to
        // MIN_WIDTH.
        return Math.min((showView.paddingStart + showView.paddingEnd.toFloat() + showView.findViewById<TextView>(
            R.id.alertContent
        ).paint.measureText(text) + showView.findViewById<TextView>(R.id.alertContent).paddingStart + showView.findViewById<TextView>(
            R.id.alertContent).paddingEnd).toInt(), MAX_WIDTH)
    }

    fun scheduleHide(delay:Long = 3000){
        // The previous task is cancelled first, so only the latest delay applies and repeated
        // alerts keep the popup visible.
        hideTask?.cancel()
        hideTask = scheduleMain({ dismiss() }, delay)
    }

}
