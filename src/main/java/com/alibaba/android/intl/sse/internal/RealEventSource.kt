/*
 * Opens a server-sent-event subscription over OkHttp, reads the stream and relays events to an
 * EventSourceListener while recording timing for monitoring. connect enqueues the subscribe call
 * with this object as callback; onResponse validates the response and loops a
 * ServerSentEventReader, which calls onEvent for each event. Every typed event re-arms an
 * AsyncTimeout of mRetryTime; when it fires, cancel(true) cancels the call without unsubscribing.
 * If the read then fails with a StreamResetException of CANCEL, processResponse reconnects unless
 * mIsCancelBySelf is set. An explicit cancel sets that flag, sends unSubscribeRequest and flushes
 * the buffered receipts.
 */
package com.alibaba.android.intl.sse.internal

import android.alibaba.support.util.LogUtil
import android.os.SystemClock

import com.alibaba.android.intl.sse.EventSource
import com.alibaba.android.intl.sse.EventSourceListener
import com.alibaba.android.intl.sse.pojo.BaseEventSourceMsg
import com.alibaba.android.intl.sse.pojo.EventSourceCloseType
import com.alibaba.android.intl.sse.pojo.EventSourceFailureType
import com.alibaba.android.intl.sse.pojo.EventSourceMsgType
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlin.io.use

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.EMPTY_RESPONSE
import okhttp3.internal.connection.RealCall
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.StreamResetException

import okio.AsyncTimeout

class RealEventSource(private var subscribeRequest: Request, private val unSubscribeRequest: Request,
                      private val listener: EventSourceListener, private val ignoreOtherMsg: Boolean = true)
    : EventSource, ServerSentEventReader.Callback, Callback {

    /**
     * Serves as the idle timeout, in milliseconds, armed after each event; a config event with a
     * positive retryTime replaces it.
     */
    private var mRetryTime: Long = 16000 // default 16s
    /**
     * Retry limit: reConnect tests mHasRetryCount > mRetryCount before incrementing, so with 4 it
     * reconnects at counts 0 to 4, five times, and closes with TIMEOUT at count 5.
     */
    private var mRetryCount = 4
    private var mHasRetryCount = 0
    /**
     * Set only by a non-retry cancel; decides whether a CANCEL stream reset ends in listenerClosed
     * or in reConnect.
     */
    private var mIsCancelBySelf = false
    /**
     * Reported by listenerClosed after a self cancel; cancel(closeType) overwrites it, as the
     * queue does with OUT_OF_POOLS.
     */
    private var mCancelReason = EventSourceCloseType.BY_SELF
    /**
     * Replaced by a fresh timeline on each connect, retries included, so timing always describes
     * the current attempt.
     */
    lateinit var eventSourceTimeLine: RealEventSourceTimeLine
    private var mTimeout: AsyncTimeout? = null
    private lateinit var mClient: OkHttpClient
    private var eventSourceCall: RealEventSourceCall? = null
    private var mUniqueCode = 0
    /**
     * Holds {msgIds, receiveTime} receipts for business messages; it is flushed through ReportUtil
     * in batches of 10 or all at once on cancel.
     */
    private val tmpMsgList: MutableList<JSONObject> = Collections.synchronizedList(ArrayList<JSONObject>())

    /**
     * Any unrecognised type string maps to UNKNOWN.
     */
    private fun getEventSourceMsgType(type: String): EventSourceMsgType {
        return when (type) {
            "config" -> EventSourceMsgType.CONFIG
            "heartbeat" -> EventSourceMsgType.HEART_BEAT
            "message" -> EventSourceMsgType.MESSAGE
            "buildConnection" -> EventSourceMsgType.BUILD_CONNECTION
            "streamEnd" -> EventSourceMsgType.STREAMEND
            else -> EventSourceMsgType.UNKNOWN
        }
    }

    private fun isEventStream(body: ResponseBody): Boolean {
        // A body without a content type is treated as not an event stream.
        val contentType = body.contentType() ?: return false
        return contentType.type == "text" && contentType.subtype == "event-stream"
    }

    /**
     * The listener is told first; the timeline then gets the close type and time and is logged.
     */
    private fun listenerClosed(closeType: EventSourceCloseType) {
        listener.onClosed(this, closeType)
        eventSourceTimeLine.closeType = closeType
        eventSourceTimeLine.canceledTime = SystemClock.elapsedRealtime()
        MonitorUtil.sendEventSourceCloseLog(eventSourceTimeLine)
    }

    private fun listenerOnFailure(t: Exception?, response: Response?, failureType: EventSourceFailureType) {
        listener.onFailure(this, t, response, failureType)
        eventSourceTimeLine.isSuccess = false
        eventSourceTimeLine.failureType = failureType
        eventSourceTimeLine.failureMsg = t?.message ?: ""
        MonitorUtil.sendTimeLine(eventSourceTimeLine)
    }

    /**
     * Absent keys read as 0 and keep the current values; retryTime is applied only when positive,
     * while retryCount accepts any non-zero value, negative included.
     */
    private fun processConfigEventData(data: JSONObject?) {
        data?.let {
            val retryTime = data.getLongValue("retryTime")
            val retryCount = data.getIntValue("retryCount")
            if (retryTime > 0) {
                mRetryTime = retryTime
            }
            if (retryCount != 0) {
                mRetryCount = retryCount
            }
        }
    }

    private fun processResponse(response: Response) {
        // use closes the response on every return path, including the early failure returns.
        response.use {
            eventSourceTimeLine.responseStatusCode = it.code.toString()
            eventSourceTimeLine.httpProtocol = it.protocol.name
            eventSourceTimeLine.isSuccess = it.isSuccessful
            if (!it.isSuccessful) {
                listenerOnFailure(null, it, EventSourceFailureType.GENERAL_FAILURE)
                return
            }

            val body = it.body
            if (body == null) {
                listenerOnFailure(null, it, EventSourceFailureType.NULL_BODY)
                return
            }

            if (!isEventStream(body)) {
                listenerOnFailure(IllegalStateException("Invalid content-type: " + body.contentType()),
                        it, EventSourceFailureType.ERROR_CONTENT_TYPE)
                return
            }
            // This is a long-lived response. Cancel full-call timeouts.
            eventSourceCall?.realCall?.timeoutEarlyExit()

            // The listener gets a copy with an empty body, so it cannot consume the stream this
            // method reads.
            val response = it.newBuilder()
                    .body(EMPTY_RESPONSE)
                    .build()

            val reader = ServerSentEventReader(body.source(), this)
            try {
                // A call made by reConnect reports onReOpen; a first connection reports onOpen.
                if (eventSourceCall?.isRetryConnection == true) {
                    listener.onReOpen(this, response)
                } else {
                    listener.onOpen(this, response)
                }
                // Runs until processNextEvent returns false at the end of the stream; each event
                // arrives through onEvent.
                while (reader.processNextEvent()) {
                }
            } catch (e: Exception) {
                //事件流类型异常处理
                if (e is StreamResetException && e.errorCode == ErrorCode.CANCEL) {
                    // A self cancel ends with mCancelReason; a timeout cancel, which leaves the
                    // flag false, tries to reconnect.
                    if (mIsCancelBySelf) {
                        listenerClosed(mCancelReason)
                    } else {
                        reConnect(response)
                    }
                } else {
                    listenerOnFailure(e, response, EventSourceFailureType.UNEXPECTED_INTERRUPTION)
                }
                return
            }

            // The server ended the stream without an error.
            listenerClosed(EventSourceCloseType.UNKNOWN)
        }
    }

    private fun reConnect(response: Response) {
        listener.onStartRetry(this, response)

        // onStartRetry fires even when the limit is already exceeded and the source then closes.
        if (mHasRetryCount > mRetryCount) {
            listenerClosed(EventSourceCloseType.TIMEOUT)
            return
        }

        ++mHasRetryCount
        // Uses the client stored by the first connect.
        connect(mClient, true)
    }

    private fun reportTmpMsgList() {
        synchronized(tmpMsgList) {
            // Reporting waits until at least 10 receipts are buffered.
            if (tmpMsgList.size >= 10) {
                ReportUtil.report(mClient, tmpMsgList, appKey())
                tmpMsgList.clear()
            }
        }
    }

    private fun reportTmpMsgListImmediately() {
        synchronized(tmpMsgList) {
            if (tmpMsgList.size > 0) {
                ReportUtil.report(mClient, tmpMsgList, appKey())
                tmpMsgList.clear()
            }
        }
    }

    /**
     * 开始计时
     */
    private fun scheduleTimeout() {
        // Exits the previous timer first, so only one countdown is pending and each event restarts
        // it.
        mTimeout?.exit()

        mTimeout = object: AsyncTimeout() {
            override fun timedOut() {
                // true means a retry-style cancel, which skips unSubscribe.
                this@RealEventSource.cancel(true)
            }
        }
        mTimeout?.timeout(mRetryTime, TimeUnit.MILLISECONDS)
        mTimeout?.enter()
    }

    private fun unSubscribe() {
        RealEventSourceQueue.dequeue(this)
        // The unsubscribe call is fire-and-forget: its failure is ignored and its response only
        // closed.
        mClient.newCall(unSubscribeRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {

            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
            }
        })
        eventSourceCall?.realCall?.cancel()
    }

    override fun uniqueCode(): Int {
        return mUniqueCode
    }

    internal fun appKey(): String {
        // Falls back to "empty" when the query has no appkey.
        return subscribeRequest.url.queryParameter("appkey") ?: "empty"
    }

    internal fun channelId(): String {
        return subscribeRequest.url.queryParameter("channelId") ?: "empty"
    }

    internal fun queryString(): String {
        return subscribeRequest.url.query ?: ""
    }

    internal fun serverName(): String {
        return subscribeRequest.url.host + subscribeRequest.url.encodedPath
    }

    override fun cancel() {
        cancel(false)
    }

    internal fun cancel(closeType: EventSourceCloseType) {
        mCancelReason = closeType
        cancel(false)
    }

    /**
     * isRetry = true, 取消连接但不做unSubscribe
     */
    internal fun cancel(isRetry: Boolean) {
        // Only a non-retry cancel marks the source as self-cancelled, leaves the queue and
        // unsubscribes.
        if (!isRetry) {
            mIsCancelBySelf = true
            unSubscribe()
        }
        eventSourceCall?.realCall?.cancel()
        // Flushes buffered receipts of any count, not waiting for a batch of 10.
        reportTmpMsgListImmediately()
    }

    fun connect(client: OkHttpClient, isRetryConnection: Boolean = false) {
        eventSourceTimeLine = RealEventSourceTimeLine(SystemClock.elapsedRealtime())

        eventSourceTimeLine.serverName = serverName()
        eventSourceTimeLine.queryString = queryString()
        eventSourceTimeLine.channelId = channelId()
        if (!isRetryConnection) {
            mClient = client
            // Hash of the current time plus the URL, set only on the first connect so retries keep
            // the same code.
            mUniqueCode = ("" + System.currentTimeMillis() + subscribeRequest.url.toString()).hashCode()
            eventSourceTimeLine.connectionType = "startup"
        } else {
            eventSourceTimeLine.connectionType = "retry"
        }
        // The request is tagged with this instance.
        subscribeRequest = subscribeRequest.newBuilder()
                .tag(this@RealEventSource)
                .build()

        val call = client.newCall(subscribeRequest)
        // Cast to RealCall so processResponse can call timeoutEarlyExit and cancel can cancel it.
        eventSourceCall = RealEventSourceCall((call as RealCall), isRetryConnection)
        call.enqueue(this)
    }

    override fun onEvent(id: String?, type: String?, data: String) {
        // Events without a type are dropped and do not re-arm the timeout.
        type ?: return

        val msg = BaseEventSourceMsg()
        msg.id = id
        msg.type = getEventSourceMsgType(type)
        msg.data = data
        var msgIds: Any? = null
        if (msg.type == EventSourceMsgType.CONFIG) {
            processConfigEventData(try {
                JSON.parseObject(data)
            } catch (e: Exception) {
                null
            })
        } else {
            var timeStamp: Long = 0
            if (msg.isBusinessMsg()) {
                listener.onReceiveResponse(data)

                val businessMsg = try {
                    JSON.parseObject(data)
                } catch (e: Exception) {
                    null
                }

                businessMsg?.let {
                    timeStamp = businessMsg.getLongValue("timeStamp")
                    msgIds = businessMsg["msgIds"]
                }
                // data becomes the re-serialised msgBody; if parsing failed or msgBody is absent
                // it becomes "{}", and the original text goes to rawData.
                msg.data = JSON.toJSONString (businessMsg?.get("msgBody") ?: JSONObject())
                msg.rawData = data
                msg.sendTime = timeStamp
            } else {
                val signalMsg = try {
                    JSON.parseObject(data)
                } catch (e: Exception) {
                    null
                }

                signalMsg?.let {
                    timeStamp = signalMsg.getLongValue("timeStamp")

                    // Only a BUILD_CONNECTION signal with a non-zero timeStamp syncs the
                    // timeline's server clock.
                    if (timeStamp != 0L) {
                        if (msg.type == EventSourceMsgType.BUILD_CONNECTION) {
                            eventSourceTimeLine.syncReceiveBuildConnectionMsgTime()
                            eventSourceTimeLine.syncServerTime(timeStamp)
                        }
                    }
                }
                msg.sendTime = timeStamp
            }
        }

        // Stamped with the timeline's server-synced time so latency can be measured against
        // sendTime.
        msg.receiveTime = eventSourceTimeLine.getServerTime()
        // Every typed event, heartbeats included, counts as activity and postpones the timeout
        // cancel.
        scheduleTimeout()
        // Signal events reach the listener only when ignoreOtherMsg is false; listener exceptions
        // are logged and swallowed.
        if (msg.isBusinessMsg() || !ignoreOtherMsg) {
            try {
                listener.onEvent(this, msg)
            } catch (e: Exception) {
                LogUtil.d("RealEventSource", e.toString())
            }
        }

        //统计打点
        if (msg.type == EventSourceMsgType.BUILD_CONNECTION) {
            // A BUILD_CONNECTION event logs the whole connection timeline; others log per-message
            // latency.
            MonitorUtil.sendTimeLine(eventSourceTimeLine)
        } else {
            MonitorUtil.sendEventMessageLog(serverName(), queryString(), channelId(), msg, eventSourceTimeLine.latency())
            if (msg.isBusinessMsg()) {
                tmpMsgList.add(JSONObject().apply {
                    this["msgIds"] = msgIds ?: ""
                    this["receiveTime"] = msg.receiveTime
                })
                reportTmpMsgList()
            }
        }
    }

    /**
     * A transport failure before any response is reported as OTHER and does not trigger reConnect.
     */
    override fun onFailure(call: Call, e: IOException) {
        listenerOnFailure(e, null, EventSourceFailureType.OTHER)
    }

    override fun onResponse(call: Call, response: Response) {
        processResponse(response)
    }
}
