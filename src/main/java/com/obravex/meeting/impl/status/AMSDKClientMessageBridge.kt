package com.obravex.meeting.impl.status

/** Turns the signalling channel's messages into client events for its observer. */
internal interface AMSDKClientMessageBridge {
    fun connect()

    fun msgChannel(): AMSDKInternalMessageChannel

    fun updateMessageObserver(observer: AMSDKClientMessageObserver?)

    fun disconnect()

    fun isConnected(): Boolean

    fun invokeFunction(function: String)
}
