package com.alibaba.alimeeting.uisdk.utils

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on only when at least clickInterval milliseconds have passed since the last
 * click it passed on, so a quick double tap does not run an action twice.
 */
class AMUIBounceClickDelegate(
    private val listener: View.OnClickListener,
    private val clickInterval: Long
) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < clickInterval) {
            return
        }
        lastClickTime = now
        listener.onClick(v)
    }
}
