package com.obravex.meeting.impl.status

import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.impl.member.AMSDKDeviceMsg
import com.obravex.meeting.impl.member.AMSDKUserMsg

/** Hears the client events that the message bridge reads from the signalling channel. */
interface AMSDKClientMessageObserver {
    fun onChatMessage(msg: AMSDKChatMessage)

    fun onMuteRequest(msg: AMSDKMuteRequest)

    fun onCustomCommand(messageId: String, body: String?)

    /** type tells what the list is (e.g. 2 joined, 3 left, 7 a full refresh). */
    fun onUserMsg(type: Int, message: List<AMSDKUserMsg>)

    fun onDeviceMsg(message: AMSDKDeviceMsg, isInit: Boolean)

    fun onBridgeConnected()

    fun onReconnecting()

    fun onDisconnect(errorMsg: String)

    fun onQuit()

    fun onClose()

    fun onDestroy()
}
