package com.alibaba.alimeeting.uisdk.core.skeleton

import com.alibaba.alimeeting.uisdk.core.onFragmentPageEnd
import com.alibaba.alimeeting.uisdk.core.onFragmentPageStart

/**
 * A page of a view pager: its page time is traced from startPage, when its tab is selected, to
 * endPage, when another tab is.
 */
open class AMUIBaseViewPagerFragment : AMUIBaseFragment() {

    private var pageStarted = false

    fun startPage() {
        if (!pageStarted) {
            pageStarted = true
            onFragmentPageStart()
        }
    }

    fun endPage() {
        if (pageStarted) {
            pageStarted = false
            onFragmentPageEnd()
        }
    }
}
