/*
 * Keeps the per-connection record of an event-source session: phase timestamps, request metadata,
 * outcome, and an estimate of the server's clock. Other code writes the phase fields as events
 * happen. The server-time estimate pairs one server timestamp with a monotonic clock reading, then
 * adds the elapsed time and the measured latency. syncReceiveBuildConnectionMsgTime should run
 * after requestHeadersEndTime is recorded, because latency subtracts the two.
 */
package com.alibaba.android.intl.sse.internal

import android.os.SystemClock
import com.alibaba.android.intl.sse.pojo.EventSourceCloseType
import com.alibaba.android.intl.sse.pojo.EventSourceFailureType

class RealEventSourceTimeLine(startTime: Long) {
    var callStartTime: Long = 0
    var startTime: Long = 0
    var canceledTime: Long = 0
    var dnsStartTime: Long = 0
    var dnsEndTime: Long = 0
    var secureConnectStartTime: Long = 0
    var secureConnectEndTime: Long = 0
    var connectStartTime: Long = 0
    var connectEndTime: Long = 0
    var connectionAcquiredTime: Long = 0
    var requestHeadersStartTime: Long = 0
    var requestHeadersEndTime: Long = 0
    var requestBodyStartTime: Long = 0
    var requestBodyEndTime: Long = 0
    var requestFailedTime: Long = 0
    var responseHeadersStartTime: Long = 0
    var responseHeadersEndTime: Long = 0
    var responseBodyStartTime: Long = 0
    var responseBodyEndTime: Long = 0
    var responseFailedTime: Long = 0
    var connectionReleasedTime: Long = 0
    var connectFailedTime: Long = 0
    var isSuccess = false
    var onReceiveBuildConnectionMsgTime: Long = 0

    /**
     * Read only as a pair: a server timestamp and the elapsed-realtime value taken at the same
     * moment.
     */
    private var lastServerTime: Long = 0
    private var lastSystemClockTime: Long = 0

    var serverName: String = ""
    var queryString: String = ""
    var channelId: String = ""
    var httpProtocol: String = ""
    var connectionType: String = "startup"
    /**
     * Held as text and stays "0" until a response status is stored.
     */
    var responseStatusCode: String = "0"

    var failureType: EventSourceFailureType = EventSourceFailureType.OTHER
    var failureMsg: String = ""
    var closeType: EventSourceCloseType = EventSourceCloseType.UNKNOWN

    /**
     * Pairs the server time with the monotonic clock, so later estimates are not affected by
     * changes to the device wall clock.
     */
    fun syncServerTime(time: Long) {
        lastServerTime = time
        lastSystemClockTime = SystemClock.elapsedRealtime()
    }

    // Last synced server time advanced by the elapsed clock time, plus the connection latency.
    fun getServerTime(): Long {
        // Example: synced at 5000, 300 ms of elapsed clock since then and a latency of 250 give
        // 5550.
        return lastServerTime + (SystemClock.elapsedRealtime() - lastSystemClockTime) + latency()
    }

    fun latency(): Long {
        // Example: headers finished at 1000 and the build-connection message arrived at 1250,
        // giving a latency of 250.
        return onReceiveBuildConnectionMsgTime - requestHeadersEndTime
    }

    fun syncReceiveBuildConnectionMsgTime() {
        onReceiveBuildConnectionMsgTime = SystemClock.elapsedRealtime()
    }

    /**
     * Until syncServerTime is called, the estimate starts from the device wall clock captured at
     * construction.
     */
    init {
        lastServerTime = System.currentTimeMillis()
        lastSystemClockTime = SystemClock.elapsedRealtime()
        this.startTime = startTime
    }
}
