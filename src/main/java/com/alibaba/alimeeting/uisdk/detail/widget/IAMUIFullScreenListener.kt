package com.alibaba.alimeeting.uisdk.detail.widget

import android.view.View

/**
 * Told about taps and exits of the full-screen render view.
 */
interface IAMUIFullScreenListener {
    fun onQuitFullScreen(view: View, actionSource: String)

    fun suggestHideControllers()

    fun onFullScreenSingleTap(view: View)
}
