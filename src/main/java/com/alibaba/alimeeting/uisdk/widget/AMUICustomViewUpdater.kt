package com.alibaba.alimeeting.uisdk.widget

import com.alibaba.alimeeting.uisdk.detail.widget.AMUIMemberListTabItemView

/**
 * Lets the page fill in a tab of the member tab layout (title, count) whenever the tabs change.
 */
interface AMUICustomViewUpdater {

    fun updateView(position: Int, view: AMUIMemberListTabItemView)
}
