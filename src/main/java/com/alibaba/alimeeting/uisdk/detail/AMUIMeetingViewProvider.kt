package com.alibaba.alimeeting.uisdk.detail

/**
 * Gives the meeting callback the view that receives its events; null while no view is attached.
 */
interface AMUIMeetingViewProvider {

    fun getMeetingView(): AMUIIMeetingView?
}
