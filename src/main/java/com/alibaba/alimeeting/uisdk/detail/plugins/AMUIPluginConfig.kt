/*
 * Holds the mutable display state that a plugin fills in for its menu item.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import com.alibaba.icbu.app.seller.R

/**
 * Plugin配置信息
 */
class AMUIPluginConfig {
    var iconRes = -1
    var title = ""
    var titleColorRes = R.color.cloud_meeting_more_action_menu_title
    var badge: String? = null
    var badgeFlag = false
    var enabled = true
}
