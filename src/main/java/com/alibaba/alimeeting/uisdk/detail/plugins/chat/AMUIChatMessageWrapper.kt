/*
 * Pairs an SDK chat message with its sender's name and whether the local publisher sent it.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.chat

import com.obravex.meeting.api.AMSDKChatMessage

class AMUIChatMessageWrapper(
    val msg: AMSDKChatMessage,
    val isPublisher: Boolean,
    val userName: String?,
)
