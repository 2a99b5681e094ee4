package com.alibaba.alimeeting.uisdk.detail.plugins.chat

/**
 * Told when the soft keyboard shows or hides.
 */
interface AMUIKeyBoardStatusObserver {
    fun onKeyboardStatusChanged(show: Boolean)
}
