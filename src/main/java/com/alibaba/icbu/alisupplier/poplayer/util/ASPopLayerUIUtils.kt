/*
 * Gives the status bar height and the screen size, in pixels, from the context's resources.
 */
package com.alibaba.icbu.alisupplier.poplayer.util

import android.content.Context

object ASPopLayerUIUtils {
    private var STATUS_BAR_HEIGHT = 50
    private var INIT = false

    /**
     * Until the system dimen is found, 50 px is returned and INIT stays false, so later calls
     * retry the lookup; once found, the value is reused.
     */
    @Synchronized
    fun getStatusBarHeight(context: Context): Int {
        if (!INIT) {
            val resId = context.resources.getIdentifier(
                "status_bar_height", "dimen",
                "android"
            )
            if (resId > 0) {
                STATUS_BAR_HEIGHT = context.resources.getDimensionPixelSize(resId)
                INIT = true
            }
        }
        return STATUS_BAR_HEIGHT
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
