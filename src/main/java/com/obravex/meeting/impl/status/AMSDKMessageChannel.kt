/*
 * Declares a signalling channel contract: connect or disconnect, register observers, send messages
 * with or without a callback, and start heartbeat or reconnect.
 */
package com.obravex.meeting.impl.status

/**
 * @Description 信令通道类
 */
internal interface AMSDKMessageChannel {

    fun connect()

    /**
     * Callers that omit the flag pass true.
     */
    fun disconnect(notifyDisConnect: Boolean = true)

    fun isConnected():Boolean

    fun addChannelObserver(msgObserver: AMSDKChannelObserver?)

    fun removeChannelObserver(msgObserver: AMSDKChannelObserver?)

    fun sendMessage(body:AMSDKChannelMsgBody,callBack: AMSDKMessageCallBack?)

    fun startHeatBeat()

    fun startReconnect()
    fun sendMessage(content: String)
}
