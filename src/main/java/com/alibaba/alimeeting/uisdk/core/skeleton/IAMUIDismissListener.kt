package com.alibaba.alimeeting.uisdk.core.skeleton

/**
 * Told when a meeting dialog goes away, whatever closed it.
 */
interface IAMUIDismissListener {
    fun onDismiss()
}
