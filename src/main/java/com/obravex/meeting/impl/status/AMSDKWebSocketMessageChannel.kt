/*
 * Keeps a signaling channel open over an OkHttp WebSocket. connect() opens the socket, and the
 * listener callbacks update the connection flag, retry after failures or closes, and route each
 * incoming JSON text either to a pending per-request callback or to every observer. sendMessage
 * wraps a body in an envelope, stores its callback under the request id and sends only while the
 * outgoing queue stays under a cap. A self-rescheduling loop sends keepalives at most every 30 s
 * while connected, and a generation counter ends stale loops. disconnect() stops retries, drops
 * pending callbacks and ends the heartbeat before closing the socket.
 */
package com.obravex.meeting.impl.status

import android.os.Build
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils
import com.obravex.meeting.impl.utils.json
import java.util.Collections
import java.util.HashMap
import java.util.UUID
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class AMSDKWebSocketMessageChannel(
    private val okHttpClient: OkHttpClient?,
    private val serverUrl: String?,
    private val selfMemberUuid: String,
    private val meetingToken: String? = null
) : AMSDKInternalMessageChannel {

    companion object {
        const val LOG_TAG = "AMSDKWSMessageChannel"
        private const val HEART_BEAT_INTERVAL = 30000L
        /**
         * Equals 14,680,064, the limit on the socket's queued bytes plus the new message's length;
         * messages that would reach it are logged and dropped, never retried.
         */
        private const val MAX_QUEUE_SIZE = 14 * 1024 * 1024L
        /**
         * Built once per process as brand and model joined by a slash, and sent in every
         * envelope's "from" block.
         */
        private val MSG_DEVICE_MODEL = "${Build.BRAND}/${Build.MODEL}"
    }

    /**
     * Starts at 0, so the first loop run sends a keepalive at once if the socket is connected.
     */
    private var lastHeartBeatTime = 0L
    private var curWebSocket: WebSocket? = null
    /**
     * Set true in onOpen and false on failure, close or disconnect; it gates keepalives and is
     * what isConnected() returns.
     */
    private var isWebSocketConnect = false
    private var reconnectTimes = 0
    /**
     * Read by onClosed for close codes outside 1–3999, deciding whether observers hear about the
     * disconnect.
     */
    private var notifyDisConnect = true
    private var messageObservers = Collections.synchronizedCollection(mutableSetOf<AMSDKChannelObserver>())
    /**
     * Checked when a delayed failure retry fires, so a disconnect during the 3 s wait turns the
     * retry into a recorded failure.
     */
    private var enableConnect = true
    /**
     * Keyed by request id and touched only under its own lock, because onMessage runs on the
     * socket's thread while senders may run elsewhere.
     */
    private val msgCallBackPool = HashMap<String, AMSDKMessageCallBack>()
    /**
     * Each start or disconnect bumps this; a scheduled tick continues only if its captured value
     * still matches. Example: a loop started at 1, then disconnect makes it 2, so the pending tick
     * holding 1 stops.
     */
    @Volatile
    private var heartBeatGeneration = 0
    /**
     * Remembered across disconnects so a later connect() resumes keepalives.
     */
    private var heartBeatStarted = false

    init {
        AMSDKLogger.debug(LOG_TAG) { "create AMSDKWebSocketMessageChannel" }
    }

    override fun addChannelObserver(msgObserver: AMSDKChannelObserver?) {
        if (msgObserver != null && !messageObservers.contains(msgObserver)) {
            AMSDKLogger.debug(LOG_TAG) { "addChannelObserver ${msgObserver.hashCode()}" }
            messageObservers.add(msgObserver)
        }
    }

    override fun removeChannelObserver(msgObserver: AMSDKChannelObserver?) {
        AMSDKLogger.debug(LOG_TAG) { "removeChannelObserver ${msgObserver.hashCode()}" }
        msgObserver?.let { messageObservers.remove(it) }
    }

    /**
     * Built anew on each access; a malformed URL notifies observers and yields null, and a null
     * URL yields null silently, so startConnect opens nothing in either case.
     */
    private val httpUrlRequest: Request?
        get() {
            return try {
                serverUrl?.let { Request.Builder().url(it).build() }
            } catch (e: Exception) {
                messageObservers.forEach {
                    it.onDisconnect("server url is wrong $serverUrl")
                }
                null
            }
        }

    override fun connect() {
        AMSDKMonitor.recordStart("meeting.meetingSignaling")
        enableConnect = true
        reconnectTimes = 0
        startConnect()
        // disconnect() ended the loop through the generation counter, so it is restarted here only
        // if it had been started before.
        if (heartBeatStarted) startHeatBeat()
    }

    /**
     * Unlike connect(), this leaves enableConnect and reconnectTimes as they are.
     */
    override fun startReconnect() {
        startConnect()
    }

    private fun startConnect() {
        AMSDKLogger.info(LOG_TAG) { "start connect $serverUrl" }
        // Observers are told, but execution continues; the safe call below then leaves
        // curWebSocket null.
        if (okHttpClient == null) {
            messageObservers.forEach {
                it.onDisconnect("okhttp client not set")
            }
        }

        httpUrlRequest?.let {
            // Replaces the current socket reference without closing the previous one.
            curWebSocket = okHttpClient?.newWebSocket(it, object : WebSocketListener() {

                override fun onOpen(webSocket: WebSocket, response: Response) {
                    AMSDKLogger.info(LOG_TAG) { "onOpen" }
                    AMSDKMonitor.recordSuccess("meeting.meetingSignaling")
                    reconnectTimes = 0
                    notifyChannelConnect()
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    AMSDKLogger.error(LOG_TAG, t) { "on Failure" }
                    val errorInfo = hashMapOf(
                        "mtype" to "main",
                        "errMsg" to "wss failed, ${t.message}",
                        "errCode" to "314",
                        "level" to "warn"
                    )
                    AMSDKMonitor.error("conference", "signalError", errorInfo)
                    isWebSocketConnect = false
                    // A retry is scheduled on the main thread after 3000 ms, and only while at
                    // least one observer is registered.
                    if (messageObservers.isNotEmpty()) {
                        AMSDKSchedulerUtils.scheduleMain({
                            if (enableConnect) {
                                reconnectTimes += 1
                                startReconnect()
                            } else {
                                AMSDKMonitor.recordFailed("meeting.meetingSignaling", reason = "connect failed: ${t.message}")
                                disconnect(true)
                            }
                        }, 3000)
                    }
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    AMSDKLogger.debug(LOG_TAG) { "onMessage $text" }
                    if (TextUtils.isEmpty(text)) return
                    val message: AMSDKWSMessageResponse
                    try {
                        message = JSON.parseObject(text, AMSDKWSMessageResponse::class.java)
                    } catch (e: Exception) {
                        AMSDKMonitor.event("conference", "messageWarn", mapOf("message" to text))
                        return
                    }
                    // Removing under the lock means each request id is answered once; ids with no
                    // stored callback, including those cleared by disconnect, fall through to the
                    // observers.
                    val messageCallBack = synchronized(msgCallBackPool) { msgCallBackPool.remove(message.requestId) }
                    if (messageCallBack != null) {
                        reportMessageCallbackToMonitor(message)
                        // Code 200 passes data, or body when data is null, to onSuccess; any other
                        // code goes to onFailed with an empty message when none is given.
                        if (message.responseCode == 200) {
                            messageCallBack.onSuccess(message.data ?: message.body)
                        } else {
                            messageCallBack.onFailed(message.responseCode.toString(), message.responseMsg ?: "")
                        }
                        return
                    }

                    // The catch wraps the whole loop, so an exception in one observer skips the
                    // remaining observers for this message.
                    try {
                        for (observer in messageObservers) {
                            observer.onReceived("", message, "websocket")
                        }
                    } catch (e1: Exception) {
                        AMSDKLogger.error(LOG_TAG, e1) { "on message error $text" }
                    }
                }

                override fun onClosed(webSocket: WebSocket, i: Int, reason: String) {
                    super.onClosed(webSocket, i, reason)
                    AMSDKLogger.info(LOG_TAG) { "server closed, code: $i, reason: $reason $notifyDisConnect" }
                    // Close codes 1 through 3999 reconnect immediately with no delay; other codes,
                    // including the 4999 sent by disconnect(), only notify observers when
                    // notifyDisConnect is set.
                    if (1 <= i && 3999 >= i) {
                        reconnectTimes += 1
                        startReconnect()
                    } else {
                        if (notifyDisConnect) {
                            messageObservers.forEach {
                                it.onDisconnect(reason)
                            }
                        }
                    }
                    isWebSocketConnect = false
                }
            })
        }
    }

    private fun reportMessageCallbackToMonitor(message: AMSDKWSMessageResponse) {
        val params = hashMapOf(
                "msgContent" to (message.body ?: message.data ?: ""),
                "level" to "info"
        )
        AMSDKMonitor.event("conference", "receiveMeetingCallback", params)
    }

    private fun notifyChannelConnect() {
        isWebSocketConnect = true
        messageObservers.forEach {
            it.onConnected()
        }
    }

    override fun startHeatBeat() {
        heartBeatStarted = true
        // Bumping first makes any earlier loop's pending tick stop, so repeated calls never stack
        // loops.
        heartBeatGeneration += 1
        startLoopForHeartBeat()
    }

    override fun sendMessage(body: AMSDKChannelMsgBody, callBack: AMSDKMessageCallBack?) {
        // This id is what the server's reply must echo for the stored callback to be found.
        val requestId = body.requestId ?: UUID.randomUUID().toString()
        curWebSocket?.let {
            val messageInfo = json {
                // Reply envelopes carry a response flag and a fixed 200 code.
                if (body.isResponse) {
                    "response" to true
                    "responseCode" to 200
                }
                "messageType" to body.msgType
                "messageId" to UUID.randomUUID().toString()
                "requestId" to requestId
                "topic" to body.topic
                "from" to json {
                    "sessionId" to selfMemberUuid
                    "sdkType" to "android_mobile"
                    "version" to "1.0.1.14"
                    "deviceModel" to MSG_DEVICE_MODEL
                }
                "to" to json {
                    "sessionId" to "system"
                }
                "body" to body.content
            }.toJSONString()
            AMSDKMonitor.event("conference", "sendMessage", mapOf("msgContent" to messageInfo, "level" to "info"))

            if (callBack != null) {
                // Stored before the size check, so a dropped send leaves its callback waiting
                // until a matching reply or disconnect().
                synchronized(msgCallBackPool) { msgCallBackPool[requestId] = callBack }
                AMSDKLogger.debug(LOG_TAG) { "sendMsg for callback:$messageInfo" }
            } else {
                AMSDKLogger.debug(LOG_TAG) { "sendMsg no callback:$messageInfo" }
            }
            // Example: 14,680,000 queued plus a 100-character message gives 14,680,100, which is
            // not below 14,680,064, so the message is dropped.
            if (it.queueSize() + messageInfo.length < MAX_QUEUE_SIZE) {
                it.send(messageInfo)
            } else {
                AMSDKLogger.error(LOG_TAG) { "send message failed, message queue too large, $messageInfo" }
            }
        }
    }

    /**
     * Sends the text as given, with no envelope and no callback registration.
     */
    override fun sendMessage(content: String) {
        AMSDKLogger.debug(LOG_TAG) { "sendMsg:$content" }
        curWebSocket?.let {
            if (it.queueSize() + content.length < MAX_QUEUE_SIZE) {
                it.send(content)
            } else {
                AMSDKLogger.error(LOG_TAG) { "send message failed, message queue too large, $content" }
            }
        }
    }

    private fun startLoopForHeartBeat() {
        val curTime = System.currentTimeMillis()
        // The interval check stops early calls from sending twice: if startHeatBeat runs 10 s
        // after a keepalive, nothing is sent now and the next tick is 30 s later.
        if (curTime - lastHeartBeatTime >= HEART_BEAT_INTERVAL && isWebSocketConnect) {
            lastHeartBeatTime = curTime
            val traceId = UUID.randomUUID().toString()
            // No callback is stored for this request id, so any reply reaches the observers
            // through onMessage.
            val heartBeatMessage = json {
                "body" to json {
                    "type" to "keepalive"
                    "token" to meetingToken
                    "version" to "1.0.1.14"
                }
                "bornTime" to System.currentTimeMillis()
                "from" to json {
                    "clientType" to "mediaSDK"
                    "sessionId" to selfMemberUuid
                    "version" to "1.0.1.14"
                }
                "messageId" to UUID.randomUUID().toString()
                "messageType" to "info"
                "requestId" to traceId
                "to" to json {
                    "sessionId" to "system"
                }
                "topic" to "media"
                "traceId" to traceId
                "version" to "1.0.1.14"
            }.toJSONString()
            sendMessage(heartBeatMessage)
        }
        // The loop reschedules itself every 30 s whether or not a keepalive was sent or the socket
        // is connected, until disconnect() or a later start ends it.
        val generation = heartBeatGeneration
        AMSDKSchedulerUtils.scheduleIo({
            if (generation == heartBeatGeneration) startLoopForHeartBeat()
        }, HEART_BEAT_INTERVAL)
    }

    /**
     * Clearing the pool and bumping the generation before closing means late replies go to
     * observers and queued heartbeat ticks stop.
     */
    override fun disconnect(notifyDisConnect: Boolean) {
        this.notifyDisConnect = notifyDisConnect
        isWebSocketConnect = false
        enableConnect = false
        synchronized(msgCallBackPool) { msgCallBackPool.clear() }
        heartBeatGeneration += 1
        // Code 4999 lies outside the 1–3999 range that onClosed treats as reconnectable.
        curWebSocket?.close(4999, "stop websocket")
        curWebSocket = null
    }

    override fun isConnected(): Boolean {
        // Reports the flag maintained by the callbacks, not a live query of the socket.
        return isWebSocketConnect
    }
}
