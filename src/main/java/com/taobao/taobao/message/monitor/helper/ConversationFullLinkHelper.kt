/*
 * Colors the first step of a conversation lookup by identifiers.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier

class ConversationFullLinkHelper(userId: String) : AbsFullLinkHelper(userId) {
    fun listConvByIdentifiersFirstStep(
        identifiers: List<ConversationIdentifier>, extInfo: Map<String, Any>?
    ): Map<String, Any> {
        // An empty identifier list skips coloring, so no trace id is generated or added.
        if (identifiers.isEmpty()) return extInfo ?: mutableMapOf()
        return traceIdColored(extInfo)
    }
}
