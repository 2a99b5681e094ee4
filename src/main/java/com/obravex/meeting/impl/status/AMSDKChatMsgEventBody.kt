/*
 * Wraps a single AMSDKChatMessage in a nullable body field that can be serialized.
 */
package com.obravex.meeting.impl.status

import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.impl.utils.AMSDKProguardKeep

import java.io.Serializable

class AMSDKChatMsgEventBody : AMSDKProguardKeep, Serializable {
    var body: AMSDKChatMessage? = null
}
