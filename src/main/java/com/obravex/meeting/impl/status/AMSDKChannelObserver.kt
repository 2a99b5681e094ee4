package com.obravex.meeting.impl.status

/** Hears the signalling channel: its messages and its connection state. */
interface AMSDKChannelObserver {
    fun onReceived(type: String, message: AMSDKWSMessageResponse, from: String)

    fun onConnected()

    fun onDisconnect(errorMsg: String)

    fun onReconnecting() {}
}
