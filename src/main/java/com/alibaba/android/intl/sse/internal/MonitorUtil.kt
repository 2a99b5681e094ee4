/*
 * Builds monitor parameters for event-stream connections and sends them through
 * MonitorTrackInterface. The timeline and close events start from connection(), so both carry
 * serverName, queryString and channelId; message events add the same three fields by hand. When no
 * MonitorTrackInterface instance is registered, nothing is sent and no error is raised.
 */
package com.alibaba.android.intl.sse.internal

import android.alibaba.track.base.MonitorTrackInterface
import android.alibaba.track.base.model.TrackMap

import com.alibaba.android.intl.sse.pojo.BaseEventSourceMsg

/**
 * Sends the statistics of event-stream connections as custom monitor events: each connection's
 * timeline when it opens or fails, its close, and each received event.
 */
internal object MonitorUtil {
    private const val EVENT_TIMELINE = "sse_connection_timeline"
    private const val EVENT_CLOSE = "sse_connection_close"
    private const val EVENT_MESSAGE = "sse_event_message"

    fun sendTimeLine(timeLine: RealEventSourceTimeLine) {
        // failureType's name is added every time, whatever success says.
        val params = connection(timeLine)
            .addMap("success", timeLine.isSuccess)
            .addMap("httpProtocol", timeLine.httpProtocol)
            .addMap("connectionType", timeLine.connectionType)
            .addMap("responseStatusCode", timeLine.responseStatusCode)
            .addMap("failureType", timeLine.failureType.name)
            .addMap("failureMsg", timeLine.failureMsg)
            .addMap("latency", timeLine.latency())
        send(EVENT_TIMELINE, params)
    }

    fun sendEventSourceCloseLog(timeLine: RealEventSourceTimeLine) {
        val params = connection(timeLine)
            .addMap("closeType", timeLine.closeType.name)
            .addMap("duration", timeLine.canceledTime - timeLine.startTime)
        send(EVENT_CLOSE, params)
    }

    fun sendEventMessageLog(serverName: String, queryString: String, channelId: String,
                            msg: BaseEventSourceMsg, latency: Long) {
        val params = TrackMap()
            .addMap("serverName", serverName)
            .addMap("queryString", queryString)
            .addMap("channelId", channelId)
            .addMap("msgId", msg.id ?: "")
            .addMap("msgType", msg.type?.name ?: "")
            .addMap("sendTime", msg.sendTime)
            .addMap("receiveTime", msg.receiveTime)
            .addMap("latency", latency)
        send(EVENT_MESSAGE, params)
    }

    private fun connection(timeLine: RealEventSourceTimeLine): TrackMap {
        return TrackMap()
            .addMap("serverName", timeLine.serverName)
            .addMap("queryString", timeLine.queryString)
            .addMap("channelId", timeLine.channelId)
    }

    private fun send(eventId: String, params: TrackMap) {
        // The safe call skips sending when no instance exists.
        MonitorTrackInterface.getInstance()?.sendCustomEvent(eventId, params)
    }
}
