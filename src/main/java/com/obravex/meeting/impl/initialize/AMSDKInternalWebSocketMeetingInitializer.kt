/*
 * Runs a meeting join over a websocket status channel. startInit checks an AMSDKWSSJoinConfig,
 * resets state through prepareInitialize and opens the channel with this class as its observer.
 * When the channel connects, onConnected starts an Rx chain: register for configs, start the
 * heartbeat, run ICE detection, then fetch meeting info, filling initialResult at each step before
 * success is reported on the main thread. Every outcome goes through DelegateCallBack, which marks
 * completion and drops results once cancel() has run. The lateinit fields are only assigned by
 * startInit, so the observer callbacks and cancel() need it to have run first.
 */
package com.obravex.meeting.impl.initialize

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCIceServer
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.actions.AMSDKMeetingActionHandler
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.status.AMSDKChannelObserver
import com.obravex.meeting.impl.status.AMSDKEcologyClientMessageBridgeImpl
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse
import com.obravex.meeting.impl.status.AMSDKWebSocketMessageChannel
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
import com.obravex.meeting.impl.utils.json
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

internal class AMSDKInternalWebSocketMeetingInitializer : AMSDKMeetingInitializer(),
    AMSDKChannelObserver {
    private val TAG: String = "AMSDKInternalWebSocketInitializer"
    /**
     * Set by cancel() and reset by prepareInitialize; the async steps check it so that events
     * arriving after cancellation are ignored.
     */
    private var isCanceled = false
    /**
     * Set by DelegateCallBack on success or failure; cancel() reads it to decide whether the
     * channel still needs disconnecting.
     */
    private var isInitCompleted = false
    private lateinit var initCallback: DelegateCallBack
    /**
     * Holds the chain started in onConnected so that cancel() can dispose it.
     */
    private var initDisposable: Disposable? = null
    private lateinit var initialResult: InitializeResult
    private lateinit var meetingConfig: AMSDKWSSJoinConfig
    /**
     * Copied from the meeting token in startStatusWebSocket and reused for the message bridge, for
     * registration and for bizParams.
     */
    private lateinit var userToken: String

    /**
     * Wraps the caller's callback: each result first marks init as completed, then is forwarded
     * only when not canceled, and after onCancel the delegate is null, so nothing is forwarded at
     * all.
     */
    inner class DelegateCallBack(private var delegate: InitializeCallBack?) :
        InitializeCallBack {

        override fun onSuccess(
            initConfig: IAMSDKBaseMeetingConfig,
            result: InitializeResult
        ) {
            // Completion is recorded before the cancel check, so a later cancel() skips
            // disconnecting the channel.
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

        fun onCancel() {
            delegate = null
        }
    }

    /**
     * Only logs; the init flow reacts to connect and disconnect events, not to incoming messages.
     */
    override fun onReceived(type: String, message: AMSDKWSMessageResponse, from: String) {
        AMSDKLogger.debug(TAG) { "onReceived type:$type content:${message.data} from:$from" }
    }

    override fun onConnected() {
        AMSDKLogger.debug(TAG) { "onConnected" }
        if (isCanceled) return
        //建联成功之后，往服务发送注册的action，获取一波配置信息，如iceServer等
        val channel = initialResult.messageChannel

        // The channel is null after cancel() clears it, so registration fails with code 122
        // instead of starting.
        channel ?: run {
            initCallback.onFailed("122", "message channel is null while start register")
            return
        }

        // The bridge wraps the connected channel and the user token, and it is stored as the
        // meeting action handler on the result handed to the caller.
        val messageBridge = AMSDKEcologyClientMessageBridgeImpl(
            channel,
            0L,
            null,
            userToken
        )
        initialResult.meetingActionHandler = messageBridge

        // Each stage feeds the next: the ICE list from registration goes to ICE detection, and the
        // detection result goes to the meeting info request. The heartbeat starts only after
        // registration has produced the list.
        initDisposable = Observable.just(channel)
            .flatMap {
                //通过 websocket 消息通道注册和获取配置文件等
                registerForConfigs(messageBridge)
            }.map { iceServerList ->
                //连接成功之后需要开启心跳
                channel.startHeatBeat()
                iceServerList
            }.flatMap { iceServerList ->
                //ice最佳连接检测
                queryBestIceServer(
                    meetingConfig,
                    iceServerList
                )
            }.flatMap { iceResult ->
                //上报ice检测结果，并返回相应的会议信息
                queryMeetingInfo(
                    messageBridge,
                    meetingConfig,
                    iceResult
                )
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //更新会议详细信息的配置参数
                messageBridge.updateMeetingInfo(initialResult.meetingConfigs.appointmentId ?: 0L)

                // The observer is removed before success is reported, so later disconnects no
                // longer reach onDisconnect and trigger onFailed.
                initialResult.messageChannel?.removeChannelObserver(this)
                initCallback.onSuccess(meetingConfig, initialResult)
            }, {
                // When canceled, the error is dropped and the disconnect is skipped, because
                // cancel() already handled the channel.
                if (isCanceled) return@subscribe
                // InitializeException carries its own code and message; any other error is
                // reported as 1123 with the throwable's message.
                if (it is InitializeException) {
                    initCallback.onFailed(it.initErrCode, it.initErrMessage)
                } else {
                    initCallback.onFailed(
                        "1123",
                        it.message ?: "init failed ${it.localizedMessage}"
                    )
                }
                AMSDKLogger.warn(TAG) { "on init Failed, ${it.message}" }
                initialResult.messageChannel?.disconnect(false)
            })
    }

    /**
     * Turns the callback-based registration into an Observable that emits the parsed ICE server
     * list. A registration error is reported as 104 straight to initCallback, and the channel is
     * then closed.
     */
    private fun registerForConfigs(actionHandler: AMSDKMeetingActionHandler): Observable<List<AMRTCIceServer>> {
        return createWrapObservable { emitter ->
            AMSDKLogger.debug(TAG) { "start registerForConfigs: $timeStr" }
            actionHandler.registerForConfigs(userToken, object : AMSDKResultCallBack<String>() {
                override fun onResult(result: String?) {
                    AMSDKLogger.info(TAG) { "result registerForConfigs: $timeStr" }
                    AMSDKMonitor.recordSuccess("meeting.registerConfigs")
                    // An empty result only raises a 1101 warning. Parsing still goes ahead, and if
                    // it yields null, the safe calls pass null to each helper, ending in an empty
                    // ICE list.
                    if (result.isNullOrEmpty()) {
                        AMSDKMonitor.event(
                            "conference",
                            "initWarn",
                            mapOf(
                                "warnCode" to "1101",
                                "warnMsg" to "register and getConfigs empty, $result",
                            )
                        )
                    }
                    // The reply is read as a JSON object whose slsInfo, clientConfig and
                    // iceserverList fields are each strings handled by their own helper.
                    val configObject = JSON.parseObject(result)
                    checkOutSLSInfo(configObject?.getString("slsInfo"))
                    checkOutClientConfigs(configObject?.getString("clientConfig"))
                    emitter.onNext(
                        checkOutIceServerList(configObject?.getString("iceserverList"))
                    )
                }


                override fun onError(errCode: String, errMsg: String?) {
                    initCallback.onFailed(
                        "104",
                        "register and getConfigs failed, $errCode $errMsg"
                    )
                    AMSDKMonitor.recordFailed(
                        "meeting.registerConfigs",
                        reason = "register and getConfigs failed, $errCode $errMsg"
                    )
                    AMSDKLogger.warn(TAG) { "register and getConfigs failed, $errCode $errMsg" }
                    closeChannelOnFailure()
                }

            })
        }
    }

    /**
     * The observer is removed before disconnecting, so a disconnect notification does not reach
     * onDisconnect and report a second failure.
     */
    private fun closeChannelOnFailure() {
        initialResult.messageChannel?.removeChannelObserver(this)
        initialResult.messageChannel?.disconnect(false)
    }

    //解析并保存SLS配置信息
    private fun checkOutSLSInfo(slsInfo: String?) {
        // A missing slsInfo, or one rejected by updateSlsInfo, only raises warning 1104; init goes
        // on.
        if (slsInfo == null || !AMSDKLogger.updateSlsInfo(slsInfo)) {
            AMSDKMonitor.event(
                "conference",
                "initWarn",
                mapOf(
                    "warnCode" to "1104",
                    "warnMsg" to "get sls token info failed, $slsInfo",
                )
            )
        }
    }

    /**
     * The client config string is parsed into a map. Its mediaSDKConfig entry is cast to String?,
     * so a non-string value there throws ClassCastException.
     */
    private fun checkOutClientConfigs(clientConfigs: String?) {
        val clientConfig = clientConfigs?.let {
            JSON.parseObject(clientConfigs, HashMap<String, Any>().javaClass)
        }
        val deviceMediaConfig = clientConfig?.get("mediaSDKConfig") as String?
        val deviceMediaConfigStr =
            handleMediaConfig(deviceMediaConfig, initialResult.meetingConfigs.commonConfig)
        // An empty media config raises warning 1102 with the raw client config attached, but it is
        // still stored.
        if (TextUtils.isEmpty(deviceMediaConfigStr)) {
            AMSDKMonitor.event(
                "conference",
                "initWarn",
                mapOf(
                    "warnCode" to "1102",
                    "original" to JSON.toJSONString(clientConfigs),
                    "warnMsg" to "get device media config empty"
                )
            )
        }
        initialResult.mediaConfigs = deviceMediaConfigStr
        // Every value is converted with toString; when no client config was parsed, clientConfigs
        // becomes null.
        initialResult.clientConfigs = clientConfig?.mapValues { it.value.toString() }
    }

    /**
     * Keeps only JSONObject entries whose username, credential and url are all non-empty. For
     * example, three entries where one lacks a credential give a list of two. Warning 1101 is
     * raised only when the array itself is null or empty; if every entry is filtered out, an empty
     * list is returned without a warning.
     */
    private fun checkOutIceServerList(iceServerListStr: String?): List<AMRTCIceServer> {
        val iceServer = if (iceServerListStr.isNullOrEmpty()) {
            null
        } else {
            JSON.parseArray(iceServerListStr)
        }
        if (iceServer != null && iceServer.isNotEmpty()) {
            return arrayListOf<AMRTCIceServer>().apply {
                iceServer.forEach { item ->
                    if (item is JSONObject) {
                        val username = item.getString("username")
                        val credential = item.getString("credential")
                        val url = item.getString("url")
                        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(credential) && !TextUtils.isEmpty(
                                url
                            )
                        ) {
                            add(
                                AMRTCIceServer(
                                    url,
                                    username,
                                    credential
                                )
                            )
                        }
                    }
                }
            }
        } else {
            AMSDKMonitor.event(
                "conference",
                "initWarn",
                mapOf(
                    "warnCode" to "1101",
                    "warnMsg" to "get ice server list parse empty:" + iceServerListStr,
                )
            )
            return emptyList()
        }
    }

    /**
     * Any disconnect while this observer is registered is reported as failure 122.
     */
    override fun onDisconnect(errorMsg: String) {
        AMSDKLogger.info(TAG) { "onDisconnect msg:$errorMsg" }
        initCallback.onFailed("122", errorMsg)
    }

    /**
     * Requests meeting info with the ICE detection result, stores the parsed info and derived
     * parameters in initialResult, and emits one value to finish the chain.
     */
    private fun queryMeetingInfo(
        actionHandler: AMSDKMeetingActionHandler,
        config: AMSDKWSSJoinConfig,
        iceResult: IceDetectResult?
    ): Observable<Any> {
        AMSDKLogger.info(TAG) { "start queryMeetingInfo iceResult: ${JSON.toJSONString(iceResult)}" }
        AMSDKMonitor.recordStart("meeting.getMeetingInfo")
        // The ICE result is serialized to JSON and then wrapped as a string under iceDetection, so
        // it is encoded twice; with no ICE result, iceServers is null.
        return createWrapObservable { emitter ->
            val iceDetection = iceResult?.let {
                JSON.toJSONString(json {
                    "iceDetection" to JSON.toJSONString(iceResult)
                })
            }
            // A userId of "-1" also sends the member UUID and user name as outer member fields.
            val ext = if (TextUtils.equals(config.userId, "-1")) {
                mapOf(
                    "iceServers" to iceDetection,
                    "userId" to config.userId,
                    "outerMemberUUID" to config.memberUuid,
                    "outerAliasName" to config.userName
                )
            } else {
                mapOf(
                    "iceServers" to iceDetection,
                    "userId" to config.userId
                )
            }
            // meetingConfig here is the same object onConnected passes in as config.
            actionHandler.getMeetingInfo(
                meetingConfig.commonConfig.meetingUuid,
                meetingConfig.memberUuid,
                ext,
                object : AMSDKResultCallBack<String>() {
                    override fun onResult(result: String?) {
                        AMSDKLogger.info(TAG) { "result getMeetingInfo: $timeStr" }
                        // A null result, or one that parses to null, is treated as empty meeting
                        // info and reported as 104, and the channel is closed.
                        val info = result?.let {
                            JSON.parseObject(it, AMSDKMeetingInfo::class.java)
                        }

                        if (info == null) {
                            initCallback.onFailed("104", "get empty meeting info")
                            AMSDKMonitor.recordFailed(
                                "meeting.getMeetingInfo",
                                reason = "get empty meeting info"
                            )
                            closeChannelOnFailure()
                            return
                        }
                        AMSDKLogger.debug(TAG) {
                            "masterInfo ${info.masterMemberUUID} ${JSON.toJSONString(info.appointmentPrivilege)} ${JSON.toJSONString(info.masterMemberInfoList)}"
                        }
                        AMSDKMonitor.recordSuccessWithExtra(
                            "meeting.getMeetingInfo",
                            parseDomain(info.rtcserverWsUrl)
                        )
                        // A positive mcuAppointmentId marks the meeting as real-time; 0 gives
                        // false.
                        val realTime = info.mcuAppointmentId > 0

                        val memberId = info.memberInfo.memberUUID

                        // Both the parsed object and the raw JSON string are kept on the meeting
                        // configs.
                        initialResult.meetingConfigs.meetingInfo = info
                        initialResult.meetingConfigs.meetingInfoStr = result

                        updateMeetingDetailConfigs(
                            realTime,
                            memberId,
                            info,
                            initialResult
                        )

                        initialResult.bizParams =
                            buildJsonParams(
                                realTime,
                                memberId,
                                info,
                                null,
                                config,
                                userToken
                            )
                        // The emitted value is ignored by the subscriber; it only signals that
                        // this last stage is done.
                        emitter.onNext(1)
                    }


                    override fun onError(errCode: String, errMsg: String?) {
                        AMSDKMonitor.recordFailed(
                            "meeting.getMeetingInfo",
                            reason = errMsg,
                        )
                        // When errMsg is null, the message falls back to one built from errCode.
                        initCallback.onFailed("104", errMsg ?: "code:$errCode, msg:$errMsg")
                        closeChannelOnFailure()
                    }
                })
        }

    }

    /**
     * Only AMSDKWSSJoinConfig is supported. Other configs fail with 1120 on the raw callback,
     * since the delegate does not exist until prepareInitialize runs.
     */
    override fun startInit(config: IAMSDKBaseMeetingConfig, callback: InitializeCallBack) {
        if (config is AMSDKWSSJoinConfig) {
            if (!prepareInitialize(config, callback)) {
                return
            }
        } else {
            callback.onFailed(
                "1120",
                "nonsupport init method"
            )
            return
        }

        // The permission check runs only when enablePermission is set; a false result from
        // checkPermission ends startInit before the websocket opens.
        if (config.commonConfig.enablePermission && !checkPermission(
                config.commonConfig,
                callback
            )
        ) {
            return
        }
        startStatusWebSocket(meetingConfig.meetingToken, meetingConfig.meetingDomain)
    }

    private fun startStatusWebSocket(meetingToken: String, meetingDomain: String) {
        if (isCanceled) return
        // securityTransPort chooses https or http; the host is the meeting domain and the path is
        // fixed.
        val url = if (meetingConfig.commonConfig.securityTransPort) {
            "https://$meetingDomain" + "/alimeeting/wss/channelwithauth"
        } else {
            "http://$meetingDomain" + "/alimeeting/wss/channelwithauth"
        }
        val channel = AMSDKWebSocketMessageChannel(
            initialResult.meetingConfigs.okHttpClient,
            url,
            meetingConfig.memberUuid,
            meetingToken
        )
        // The token is stored before connect(), because onConnected reads userToken.
        userToken = meetingToken
        initialResult.meetingConfigs.wsUserToken = userToken
        initialResult.messageChannel = channel
        // The observer is registered before connect() so that the onConnected event reaches this
        // initializer.
        channel.addChannelObserver(this)
        channel.connect()
    }

    /**
     * Order matters: the flag silences pending steps, disposing stops the chain, and onCancel
     * clears the delegate. The channel is disconnected only if init never completed, and then the
     * reference is cleared.
     */
    override fun cancel() {
        isCanceled = true
        initDisposable?.dispose()
        initCallback.onCancel()
        if (!isInitCompleted) {
            initialResult.messageChannel?.disconnect(false)
        }
        initialResult.messageChannel = null
    }

    /**
     * Resets both flags and builds a fresh delegate, configs and InitializeResult, so the same
     * instance can start a new init. It returns false after reporting 1120 when the token or
     * domain is empty.
     */
    private fun prepareInitialize(
        config: AMSDKWSSJoinConfig,
        callback: InitializeCallBack
    ): Boolean {
        isCanceled = false
        isInitCompleted = false
        initCallback = DelegateCallBack(callback)
        val configs = AMSDKInternalMeetingConfigs(
            config.commonConfig.usePre
        ).apply {
            this.commonConfig = config.commonConfig
            isWebSocketMeetingController = true
        }
        initialResult = InitializeResult(configs)
        meetingConfig = config
        var errorMessage: String? = null
        if (isCanceled) return false
        if (TextUtils.isEmpty(meetingConfig.meetingToken) || TextUtils.isEmpty(meetingConfig.meetingDomain)) {
            errorMessage = "meetingToken or meetingDomain should not be empty"
        }
        errorMessage?.also {
            initCallback.onFailed(
                "1120",
                it
            )
            return false
        }
        return true
    }
}
