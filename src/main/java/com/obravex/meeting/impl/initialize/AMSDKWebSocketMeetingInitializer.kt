/*
 * Joins a meeting over a WebSocket status channel. startInit checks the config, builds a fresh
 * InitializeResult and opens a channel to the meeting domain, with this object as the channel's
 * observer. When onConnected fires, an Rx chain runs fixed steps in order: register with the
 * token, start the heartbeat, fetch ICE servers, pick the best server, fetch meeting info, update
 * the appointment id, then fetch the device media config. Each step writes into the shared
 * initialResult. ICE-list and media-config problems only raise monitor warnings, while register
 * and meeting-info errors end the chain, and every outcome reaches the caller through
 * DelegateCallBack.
 */
package com.obravex.meeting.impl.initialize

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCIceServer
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.loggor.InternalLoggerPrinterImpl
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.status.AMSDKChannelObserver
import com.obravex.meeting.impl.status.AMSDKEcologyClientMessageBridgeImpl
import com.obravex.meeting.impl.status.AMSDKInternalMessageChannel
import com.obravex.meeting.impl.status.AMSDKMessageCallBack
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse
import com.obravex.meeting.impl.status.AMSDKWebSocketMessageChannel
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
import com.obravex.meeting.impl.utils.json

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * startInit must run prepareInitialize before cancel or any channel callback, because those read
 * the lateinit fields set there.
 */
internal class AMSDKWebSocketMeetingInitializer: AMSDKMeetingInitializer(), AMSDKChannelObserver {

    val TAG = "AMSDKWebSocketInitializer"

    /**
     * Set only by cancel and reset by prepareInitialize; each async entry point checks it so that
     * work started before a cancel stops quietly.
     */
    private var isCanceled = false
    /**
     * Set by DelegateCallBack on success or failure; cancel reads it to decide whether it still
     * owns the channel and must disconnect it.
     */
    private var isInitCompleted = false

    /**
     * Holds the subscription of the onConnected chain so that cancel and onDisconnect can stop
     * whichever step is running.
     */
    private var initDisposable: Disposable? = null
    /**
     * Wraps the caller's callback; results go through it rather than the raw callback so that
     * cancellation can suppress them.
     */
    private lateinit var initCallback: DelegateCallBack
    private lateinit var initialResult: AMSDKMeetingInitializer.InitializeResult
    private lateinit var meetingConfig: AMSDKWSSJoinConfig
    private lateinit var userToken: String

    /**
     * Pushed messages are only logged here, since every init step reads its reply through its own
     * send callback.
     */
    override fun onReceived(type: String, message: AMSDKWSMessageResponse, from: String) {
        AMSDKLogger.debug(TAG) { "onReceived type:${type} content:${message.data} from:${from}" }
    }
    override fun onConnected() {
        AMSDKLogger.info(TAG) { "onConnected" }
        // A connect that completes after cancel must not start registration.
        if (isCanceled) {
            return
        }

        val channel = this.initialResult.messageChannel
        if (channel == null) {
            // Reported through the delegate with the same code that onDisconnect uses.
            this.initCallback.onFailed("122", "message channel is null while start register")
            return
        }

        // 通道已连接且未取消，创建消息桥并开始注册
        this.initialResult.meetingActionHandler = AMSDKEcologyClientMessageBridgeImpl(channel, 0L, null, userToken)

        // Each step is an Observable from createWrapObservable, and the next step starts only when
        // the previous one emits, so the order is fixed. Register must succeed before the
        // heartbeat starts, and the ICE result feeds queryMeetingInfo.
        this.initDisposable = Observable.just(channel)
            .flatMap(::sendRegisterMsg)
            .map { channel.startHeatBeat() }
            .flatMap { this::queryIceServerCandidates.invoke(meetingConfig) }
            .flatMap { this::queryBestIceServer.invoke(meetingConfig, it) }
            .flatMap { detectResult -> this::queryMeetingInfo.invoke(meetingConfig, detectResult) }
            .flatMap {
                // The appointment id comes from the meeting configs filled by queryMeetingInfo,
                // and falls back to 0 when it is null.
                initialResult.meetingActionHandler?.updateMeetingInfo(initialResult.meetingConfigs.appointmentId ?: 0L)
                return@flatMap this::fetchDeviceMediaConfigs.invoke(meetingConfig.userId)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Detaching first means a later disconnect of the channel handed to the caller
                    // no longer reaches onDisconnect and reports a failure after success.
                    initialResult.messageChannel?.removeChannelObserver(this)
                    initCallback.onSuccess(meetingConfig, initialResult)
                },
                {
                    // After cancel, errors are dropped, and the channel is left for cancel to
                    // handle.
                    if (isCanceled) {
                        return@subscribe
                    }
                    if (it is InitializeException) {
                        initCallback.onFailed(it.initErrCode, it.initErrMessage)
                    } else {
                        // Any error that is not an InitializeException is reported as 1123, using
                        // its message or a fallback text.
                        initCallback.onFailed("1123", it.message ?: ("init failed " + it.localizedMessage))
                    }
                    AMSDKLogger.warn(TAG) { "on init Failed, ${it.message}" }
                    // On failure the init flow closes the channel it opened.
                    initialResult.messageChannel?.disconnect(false)
                })
    }

    /**
     * The register body always carries the token. For the anonymous user id "-1" it also carries a
     * numeric userId -1, the meeting UUID and the user name, which becomes "" when null.
     */
    private fun sendRegisterMsg(channel: AMSDKInternalMessageChannel): Observable<Any> = createWrapObservable { e ->
        val body = AMSDKChannelMsgBody("wsmessage", "register",
            json {
                "token" to userToken
                if ("-1" == meetingConfig.userId) {
                    "userId" to -1
                    "meetingUUID" to meetingConfig.commonConfig.meetingUuid
                    "userName" to (meetingConfig.userName ?: "")
                }
            }
        )
        channel.sendMessage(body, object : AMSDKMessageCallBack {
            override fun onSuccess(responseBody: String?) {
                // The SLS info is read from the register reply before the chain moves on to the
                // heartbeat.
                checkAndUpdateSLSInfo(responseBody)
                e.onNext(1)
            }

            override fun onFailed(errCode: String, errMsg: String) {
                // The channel's own code and message are folded into the text, and the init code
                // is always 126.
                e.onError(InitializeException("126",
                    "register message channel failed, code:${errCode}, msg:${errMsg}"))
            }
        })
    }

    // 更新要上报 SLS 的 token
    fun checkAndUpdateSLSInfo(responseBody: String?) {
        // A 1104 warning is sent when the body is null, has no slsInfo, the printer is not
        // InternalLoggerPrinterImpl, or updateSlsInfo returns false. In that last case the warning
        // is sent here and the early return skips the one below.
        responseBody?.let { body ->
            JSON.parseObject(body).getString("slsInfo")?.let { slsInfo ->
                (meetingConfig.commonConfig.loggerPrinter as? InternalLoggerPrinterImpl)?.let {
                    if (!it.updateSlsInfo(slsInfo)) {
                        AMSDKMonitor.event("conference", "initWarn", mapOf("warnCode" to "1104",
                            "warnMsg" to "get sls token info failed, ${body}"))
                    }
                    return
                }
            }
        }
        // Reached only when one of the lets above got null.
        AMSDKMonitor.event("conference", "initWarn", mapOf("warnCode" to "1104",
            "warnMsg" to "get sls token info failed, ${responseBody}"))
    }

    /**
     * Fires for drops before or during init. A null disposable means the chain had not started
     * yet, and the delegate swallows the 122 failure after a cancel.
     */
    override fun onDisconnect(errorMsg: String) {
        AMSDKLogger.info(TAG) { "onDisconnect msg:${errorMsg}" }
        initDisposable?.dispose()
        initCallback.onFailed("122", errorMsg)
    }

    /**
     * Never ends the chain with an error: a failed or empty query emits an empty list, so the ICE
     * selection step still runs.
     */
    private fun queryIceServerCandidates(config: AMSDKWSSJoinConfig): Observable<List<AMRTCIceServer>> {
        return createWrapObservable { emitter ->
            AMSDKMonitor.recordStart("meeting.detectIceServer.getIceServerList")
            initialResult.meetingActionHandler?.getIceServerList(
                mapOf("sdkVersion" to "1.0.1.14", "sysUserId" to config.userId),
                object : AMSDKResultCallBack<String>() {
                    override fun onResult(result: String?) {
                        // The reply must be a JSON object whose iceServerList field is itself a
                        // JSON array string.
                        val serverList = JSON.parseArray(JSON.parseObject(result).getString("iceServerList"))
                        if (serverList == null) {
                            AMSDKMonitor.event("conference", "initWarn", mapOf("warnCode" to "1101",
                                "warnMsg" to "get ice server list parse empty:${result}"))
                            AMSDKMonitor.recordFailed("meeting.detectIceServer.getIceServerList", reason = "ice list is empty")
                            emitter.onNext(listOf())
                            return
                        }
                        AMSDKMonitor.recordSuccess("meeting.detectIceServer.getIceServerList")
                        val internalList = mutableListOf<AMRTCIceServer>()
                        // An entry is kept only if it has a non-empty username, credential and
                        // url. For example, three entries where one lacks a credential yield a
                        // list of two.
                        for (obj in serverList) {
                            if (obj is JSONObject) {
                                val userName = obj.getString("username")
                                val password = obj.getString("credential")
                                val url = obj.getString("url")
                                if (!TextUtils.isEmpty(userName)
                                    && !TextUtils.isEmpty(password)
                                    && !TextUtils.isEmpty(url)
                                ) {
                                    internalList.add(AMRTCIceServer(url, userName, password))
                                }
                            }
                        }
                        emitter.onNext(internalList)
                    }

                    // A server error downgrades to a 1101 warning plus an empty list.
                    override fun onError(errCode: String, errMsg: String?) {
                        AMSDKMonitor.recordFailed("meeting.detectIceServer.getIceServerList", reason = errMsg)
                        AMSDKMonitor.event("conference", "initWarn", mapOf("warnCode" to "1101",
                            "warnMsg" to "code:${errCode}, msg:${errMsg}"))
                        emitter.onNext(listOf())
                    }
                }
            ) ?: {
                AMSDKMonitor.recordFailed("meeting.detectIceServer.getIceServerList", reason = "message channel is null")
                AMSDKMonitor.event("conference", "initWarn", mapOf("warnCode" to "1101",
                    "warnMsg" to "message channel is null while query ice server list"))
                emitter.onNext(listOf())
            }
        }
    }

    private fun queryMeetingInfo(config: AMSDKWSSJoinConfig, iceResultGlobal: IceDetectResult): Observable<Any> {
        // Logs the ICE detection result before it is encoded into the request below.
        AMSDKLogger.info(TAG) { "buildBizParamsWithMeetingInfo iceResult: ${JSON.toJSONString(iceResultGlobal)}" }

        AMSDKMonitor.recordStart("meeting.getMeetingInfo")
        return createWrapObservable { emitter ->
            val iceServers = if (iceResultGlobal == null) {
                null
            } else {
                // The detection result is encoded twice: the iceDetection value is itself a JSON
                // string inside the outer JSON string.
                JSON.toJSONString(json {
                    "iceDetection" to JSON.toJSONString(iceResultGlobal)
                })
            }

            // Only the anonymous "-1" user sends the outer member UUID and alias name.
            val params = if (TextUtils.equals(config.userId, "-1")) {
                mapOf(
                    "iceServers" to iceServers,
                    "userId" to config.userId,
                    "outerMemberUUID" to config.memberUuid,
                    "outerAliasName" to config.userName
                )
            } else {
                mapOf(
                    "iceServers" to iceServers,
                    "userId" to config.userId
                )
            }
            initialResult.meetingActionHandler?.getMeetingInfo(
                this@AMSDKWebSocketMeetingInitializer.meetingConfig.commonConfig.meetingUuid,
                this@AMSDKWebSocketMeetingInitializer.meetingConfig.memberUuid,
                params,
                object : AMSDKResultCallBack<String>() {
                    override fun onResult(responseBody: String?) {
                        // A null body, or one that parses to null, ends the chain with code 104.
                        val meetingInfo: AMSDKMeetingInfo? = responseBody?.let { JSON.parseObject(it, AMSDKMeetingInfo::class.java) }
                        if (meetingInfo == null) {
                            emitter.onError(AMSDKMeetingInitializer.InitializeException("104", "get empty meeting info"))
                            AMSDKMonitor.recordFailed("meeting.getMeetingInfo", reason = "get empty meeting info")
                            return
                        }
                        AMSDKLogger.debug(TAG) { "masterInfo ${meetingInfo.masterMemberUUID} ${JSON.toJSONString(meetingInfo.appointmentPrivilege)} ${JSON.toJSONString(meetingInfo.masterMemberInfoList)}" }
                        AMSDKMonitor.recordSuccessWithExtra("meeting.getMeetingInfo", parseDomain(meetingInfo.rtcserverWsUrl))
                        // Master means mcuAppointmentId is positive: 0 gives false and 5 gives
                        // true.
                        val isMaster = meetingInfo.mcuAppointmentId > 0
                        val memberUuid = meetingInfo.memberInfo.memberUUID
                        // Both the parsed object and the raw response text are stored on the
                        // shared configs.
                        this@AMSDKWebSocketMeetingInitializer.initialResult.meetingConfigs.meetingInfo = meetingInfo
                        this@AMSDKWebSocketMeetingInitializer.initialResult.meetingConfigs.meetingInfoStr = responseBody
                        updateMeetingDetailConfigs(isMaster, memberUuid, meetingInfo, initialResult)
                        this@AMSDKWebSocketMeetingInitializer.initialResult.bizParams = buildJsonParams(
                            isMaster,
                            memberUuid,
                            meetingInfo,
                            null,
                            config,
                            userToken
                        )
                        // Media configs are cleared here and filled again by
                        // fetchDeviceMediaConfigs, the next step.
                        this@AMSDKWebSocketMeetingInitializer.initialResult.mediaConfigs = null
                        emitter.onNext(1)
                    }

                    override fun onError(errCode: String, errMsg: String?) {
                        AMSDKMonitor.recordFailed("meeting.getMeetingInfo", reason = errMsg)
                        // When errMsg is null, the message becomes "code:<errCode>, msg:null".
                        emitter.onError(AMSDKMeetingInitializer.InitializeException(
                            "104",
                            errMsg ?: "code:${errCode}, msg:${errMsg}"))
                    }
                }
            ) ?: {
                AMSDKMonitor.recordFailed("meeting.getMeetingInfo", reason = "message channel is null")
                emitter.onError(AMSDKMeetingInitializer.InitializeException("104",
                    "message channel is null while query meeting info"))
            }
        }
    }

    /**
     * Failures here only raise 1102 warnings and still emit, so the chain finishes with whatever
     * config was obtained.
     */
    private fun fetchDeviceMediaConfigs(userId: String): Observable<Any> {
        AMSDKMonitor.recordStart("meeting.getClientConfig")
        return createWrapObservable { emitter ->
            initialResult.meetingActionHandler?.getDeviceMediaConfig(userId,
                object: AMSDKResultCallBack<Map<String, String>>() {
                    override fun onResult(result: Map<String, String>?) {
                        // The mediaSDKConfig entry is converted by handleMediaConfig, and an empty
                        // result is still stored.
                        val config = handleMediaConfig(result?.get("mediaSDKConfig"), initialResult.meetingConfigs.commonConfig)
                        if (TextUtils.isEmpty(config)) {
                            AMSDKMonitor.recordFailed("meeting.getClientConfig", reason = "media config is empty")
                            AMSDKMonitor.event("conference", "initWarn", mapOf(
                                "warnCode" to "1102",
                                "original" to JSON.toJSONString(result),
                                "warnMsg" to "get device media config empty"))
                        } else {
                            AMSDKMonitor.recordSuccess("meeting.getClientConfig")
                        }
                        AMSDKLogger.info(TAG) { "getDeviceMediaConfig $config" }
                        initialResult.mediaConfigs = config
                        // The whole raw map is kept alongside the converted media config.
                        initialResult.clientConfigs = result
                        emitter.onNext(1)
                    }

                    override fun onError(errCode: String, errMsg: String?) {
                        AMSDKMonitor.recordFailed("meeting.getClientConfig", reason = errMsg)
                        AMSDKMonitor.event("conference", "initWarn", mapOf(
                            "warnCode" to "1102",
                            "warnMsg" to "errCode:$errCode, errMsg:$errMsg"))
                        // An error still emits, so the init can succeed without a device media
                        // config.
                        emitter.onNext(1)
                    }
                }) ?: {
                AMSDKMonitor.recordFailed("meeting.getClientConfig", reason = "message channel is null")
                AMSDKMonitor.event("conference", "initWarn", mapOf(
                    "warnCode" to "1102",
                    "warnMsg" to "message channel is null while query device media configs"))
                emitter.onNext(1)
            }
        }
    }

    override fun startInit(config: IAMSDKBaseMeetingConfig, callback: AMSDKMeetingInitializer.InitializeCallBack) {
        // This check runs before prepareInitialize, so it uses the raw callback rather than the
        // delegate.
        if (config !is AMSDKWSSJoinConfig) {
            callback.onFailed("1120", "nonsupport init method")
            return
        }

        if (prepareInitialize(config, callback)) {
            // Permissions are checked only when enabled, and the flow stops when checkPermission
            // returns false.
            if (config.commonConfig.enablePermission && !checkPermission(config.commonConfig, callback)) {
                return
            }
            // meetingConfig here is the config stored by prepareInitialize.
            startStatusWebSocket(meetingConfig.meetingToken, meetingConfig.meetingDomain)
        }
    }

    private fun startStatusWebSocket(meetingToken: String, meetingDomain: String) {
        if (isCanceled) {
            return
        }

        // Only the scheme depends on securityTransPort; the path is the same for both.
        val url = if (meetingConfig.commonConfig.securityTransPort) {
            "https://${meetingDomain}/aliyunmeeting/websocket/channelwithauth" }
        else {
            "http://${meetingDomain}/aliyunmeeting/websocket/channelwithauth"
        }

        val channel = AMSDKWebSocketMessageChannel(initialResult.meetingConfigs.okHttpClient, url, meetingConfig.memberUuid, meetingToken)
        // userToken is assigned before connect, because onConnected and the register step read it.
        userToken = meetingToken

        initialResult.meetingConfigs.wsUserToken = userToken
        initialResult.messageChannel = channel
        // The observer is added before connect so that an early onConnected or onDisconnect is not
        // missed.
        channel.addChannelObserver(this)
        channel.connect()
    }

    override fun cancel() {
        // The flag is set first so that callbacks already in flight see it and stay silent.
        isCanceled = true
        initDisposable?.dispose()
        // Dropping the delegate means the caller hears nothing after a cancel.
        initCallback.onCancel()
        // After a completed init, the channel belongs to the result handed to the caller and is
        // left open.
        if (!isInitCompleted) {
            initialResult.messageChannel?.disconnect(false)
        }
        // The channel is cleared whether or not it was disconnected.
        initialResult.messageChannel = null
    }

    /**
     * Each call resets both flags and creates a new delegate and result, so a retry starts from a
     * clean state.
     */
    private fun prepareInitialize(config: AMSDKWSSJoinConfig, callback: AMSDKMeetingInitializer.InitializeCallBack): Boolean {
        isCanceled = false
        isInitCompleted = false
        initCallback = DelegateCallBack(callback)
        this.initialResult = AMSDKMeetingInitializer.InitializeResult(
            AMSDKInternalMeetingConfigs(config.commonConfig.usePre).apply {
                commonConfig = config.commonConfig
                isWebSocketMeetingController = true
            }
        )
        meetingConfig = config
        if (isCanceled) {
            return false
        }
        // An empty token or domain fails through the delegate with 1120, and startInit then opens
        // no channel.
        if (TextUtils.isEmpty(config.meetingToken) || TextUtils.isEmpty(meetingConfig.meetingDomain)) {
            initCallback.onFailed("1120", "meetingToken or meetingDomain should not be empty")
            return false
        }
        return true
    }

    /**
     * Both outcomes mark the init as completed even when canceled, so cancel never disconnects a
     * channel that has already finished.
     */
    private inner class DelegateCallBack(callback: AMSDKMeetingInitializer.InitializeCallBack): AMSDKMeetingInitializer.InitializeCallBack {
        private var delegate: AMSDKMeetingInitializer.InitializeCallBack? = callback
        override fun onSuccess(initConfig: IAMSDKBaseMeetingConfig, result: AMSDKMeetingInitializer.InitializeResult) {
            isInitCompleted = true
            if (isCanceled) {
                return
            }
            delegate?.onSuccess(initConfig, result)
        }

        override fun onFailed(errCode: String, msg: String) {
            isInitCompleted = true
            if (isCanceled) {
                return
            }
            delegate?.onFailed(errCode, msg)
        }

        /**
         * After this, any late onSuccess or onFailed finds a null delegate and reaches no one.
         */
        fun onCancel() {
            delegate = null
        }
    }
}
