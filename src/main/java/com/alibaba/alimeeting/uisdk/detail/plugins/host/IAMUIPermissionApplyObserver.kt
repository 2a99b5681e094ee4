package com.alibaba.alimeeting.uisdk.detail.plugins.host

/**
 * Told when the list of permission applications changes; the item is the one that changed, or
 * null when the whole list was reset.
 */
interface IAMUIPermissionApplyObserver {
    fun onPermissionApplyListChanged(apply: AMUIPermissionApplyItem?)
}
