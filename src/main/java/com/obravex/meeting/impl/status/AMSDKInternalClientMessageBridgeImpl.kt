/*
 * Links the internal message channel to a client observer for one appointment. When the transport
 * reports a connection, the bridge first asks for the member list and then notifies the observer.
 * The channel, appointment id and observer are members of AMSDKBaseClientMessageBridge, which this
 * class uses.
 */
package com.obravex.meeting.impl.status

import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.utils.json

internal class AMSDKInternalClientMessageBridgeImpl(
        msgChannel: AMSDKInternalMessageChannel,
        appointmentId: Long,
        msgObserver: AMSDKClientMessageObserver?
) : AMSDKBaseClientMessageBridge(msgChannel, appointmentId, msgObserver) {

    override fun logTag(): String = "AMSDKInternalWSMessage"

    /**
     * Logs the request, starts the meeting.memberList monitor, then sends a message of type
     * memberlist under the status topic, with eventId 10001 and this appointment id in its JSON
     * content; the second sendMessage argument is null.
     */
    fun startStatusEvent() {
        AMSDKLogger.info(logTag()) { "start send status event" }
        AMSDKMonitor.recordStart("meeting.memberList")
        msgChannel.sendMessage(
                AMSDKChannelMsgBody(
                        AMSDKChannelMsgBody.MSG_TOPIC_STATUS,
                        "memberlist",
                        json {
                            to("eventId", 10001)
                            to("appointmentId", appointmentId)
                        }
                ), null
        )
    }

    /**
     * Because the request is sent before onBridgeConnected, the observer is told only after the
     * query has gone out; a null observer skips the notification.
     */
    override fun onConnected() {
        AMSDKLogger.info(logTag()) { "transport on connected--" }
        startStatusEvent()
        msgObserver?.onBridgeConnected()
    }
}
