/*
 * Envelope for a message on the internal channel: a required topic, an optional type and JSON
 * content, plus a request id and a response flag that default to null and false.
 */
package com.obravex.meeting.impl.status

import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.impl.utils.AMSDKProguardKeep

class AMSDKChannelMsgBody(
        val topic: String,
        val msgType: String?,
        val content: JSONObject?,
        val requestId: String? = null,
        val isResponse: Boolean = false) : AMSDKProguardKeep {

    /**
     * Topic values for the topic field; the status bridge sends its member-list request under
     * MSG_TOPIC_STATUS.
     */
    companion object {
        const val MSG_TOPIC_WS = "wsmessage"
        const val MSG_TOPIC_MEDIA = "media"
        const val MSG_TOPIC_STATUS = "meeting_status"
        const val MSG_TOPIC_CONTROL = "meeting_control"
        const val MSG_CUSTOM_COMMAND = "custom_command"
    }
}
