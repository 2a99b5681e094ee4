package com.alibaba.alimeeting.uisdk.detail.plugins.chat

/**
 * Told each chat message that the meeting's chat manager adds, local or remote.
 */
interface IAMUIMessageAddedListener {

    fun onMessageAdded(msgWrapper: AMUIChatMessageWrapper)
}
