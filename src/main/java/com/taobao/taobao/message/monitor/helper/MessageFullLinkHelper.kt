/*
 * Colors the first step of sending or resending messages. With a non-empty list, the extension
 * info goes through traceIdColored. If the result holds trace_id, every message's ext gets isPrint
 * set to "3". Both methods repeat this logic for their message type.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel

class MessageFullLinkHelper(userId: String) : AbsFullLinkHelper(userId) {

    fun sendMessageFirstStep(
        messages: List<SendMessageModel>,
        extInfo: Map<String, Any>?
    ): Map<String, Any> {
        if (messages.isEmpty()) return extInfo ?: mutableMapOf()
        val colored = traceIdColored(extInfo)
        // This is also true when the caller's own info already had trace_id, because uncolored
        // input is returned unchanged.
        if (colored.containsKey("trace_id")) {
            messages.forEach {
                // A null ext is replaced by a new map before the flag is written.
                it.ext = it.ext ?: mutableMapOf()
                it.ext["isPrint"] = "3"
            }
        }
        return colored
    }

    fun resendMessageFirstStep(messages: List<Message>, extInfo: Map<String, Any>?): Map<String, Any> {
        if (messages.isEmpty()) return extInfo ?: mutableMapOf()
        val colored = traceIdColored(extInfo)
        if (colored.containsKey("trace_id")) {
            messages.forEach {
                it.ext = it.ext ?: mutableMapOf()
                it.ext["isPrint"] = "3"
            }
        }
        return colored
    }

}
