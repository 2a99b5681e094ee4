package com.alibaba.alimeeting.uisdk.detail.plugins

import android.view.View

/**
 * Told when an action plugin's menu entry is clicked.
 */
interface IAMUIPluginClickListener {
    fun onPluginClicked(plugin: IAMUIActionPlugin, view: View)
}
