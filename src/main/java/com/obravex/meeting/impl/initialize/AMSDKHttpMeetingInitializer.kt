/*
 * Prepares a meeting join over HTTP for free-API join configs by running one RxJava chain: create
 * the network handler, query ICE server candidates, pick a best ICE server, fetch meeting info and
 * build biz params, then fetch the device media config. Every step reads or fills the shared
 * initialResult, so the steps only work in this order. The ICE server and media config lookups
 * turn failures into warnings and let the chain go on, while a failed meeting-info query ends it
 * with code 104. The chain reports on the main thread through the callback, and cancel disposes it
 * and sets a flag that stops both callbacks.
 */
package com.obravex.meeting.impl.initialize

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCIceServer
import com.obravex.mediasdk.util.AMRTCUtils
import com.obravex.meeting.api.network.AMSDKResultCallBack
import com.obravex.meeting.impl.actions.AMSDKNetworkImpl
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.status.AMSDKWebSocketMessageChannel
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
import com.obravex.meeting.impl.utils.AMSDKJoinType
import com.obravex.meeting.impl.utils.json
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class AMSDKHttpMeetingInitializer : AMSDKMeetingInitializer() {

    /**
     * Holds everything the chain collects. prepareInitHandler replaces it on each start, and it is
     * handed to onSuccess when the chain completes.
     */
    private var initialResult: InitializeResult? = null

    /**
     * Subscription of the running chain, kept so that cancel can dispose it.
     */
    private var initDisposable: Disposable? = null

    /**
     * Read by both subscribe handlers, so neither onSuccess nor onFailed is called after cancel
     * has set it.
     */
    private var isCanceled: Boolean = false

    /**
     * Reset to false on each start and set to true by cancel.
     */
    private var isInitCompleted: Boolean = false

    // only free api join configs are supported here
    override fun startInit(
        config: IAMSDKBaseMeetingConfig,
        callback: InitializeCallBack
    ) {
        // First gate: only the FREE_API and FREE_API_ROOM join types pass. Any other join type
        // fails at once with 1120 and starts no network work.
        if (config.commonConfig.joinType != AMSDKJoinType.FREE_API && config.commonConfig.joinType != AMSDKJoinType.FREE_API_ROOM) {
            val initErrCode = "1120"
            val initErrMsg =
                "nonsupport init method as config type is ${config.commonConfig.joinType} and init method is http"
            callback.onFailed(initErrCode, initErrMsg)
            return
        }
        // Second gate: even with an accepted join type, the config object must be an
        // AMSDKFreeApiJoinConfig, because the later steps read userId, networkClient and bizInfo
        // from it.
        if (config !is AMSDKFreeApiJoinConfig) {
            val initErrCode = "1120"
            val initErrMsg =
                "nonsupport init method as config type is ${config.commonConfig.joinType} and config is ${config::class.java}"
            callback.onFailed(initErrCode, initErrMsg)
            return
        }
        // The permission check runs only when enablePermission is set. When it fails,
        // checkPermission is given the callback, and this method just returns.
        if (config.commonConfig.enablePermission && !checkPermission(
                config.commonConfig,
                callback
            )
        ) {
            return
        }
        // Both flags are reset so that a new start after an earlier cancel can deliver its result
        // again.
        isInitCompleted = false
        isCanceled = false
        // prepareInitHandler has to run first because every later step reaches the server through
        // initialResult.meetingActionHandler. The 1 it returns only feeds the next flatMap and is
        // never read.
        initDisposable = Observable.just(config).map {
            prepareInitHandler(it)
            1
        }.flatMap {
            queryIceServerCandidates(config)
        }.flatMap { iceServers ->
            queryBestIceServer(config, iceServers)
        }.flatMap { iceResult ->
            checkAndBuildBizParams(config, iceResult)
        }.flatMap {
            // appointmentId is only set in the meeting-info step just before this, so this call
            // has to come after it. If meetingConfigs is null, 0 is passed.
            initialResult?.meetingActionHandler?.updateMeetingInfo(
                initialResult?.meetingConfigs?.let { it.appointmentId } ?: 0L
            )
            fetchDeviceMediaConfigs(config)
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (!isCanceled) {
                // The non-null assertion depends on prepareInitHandler having set initialResult in
                // the first step of this chain.
                callback.onSuccess(config, initialResult!!)
            }
        }, {
            if (isCanceled) {
                return@subscribe
            }
            // An InitializeException keeps its own code, such as 104 from the meeting-info step.
            // Any other throwable is reported as 1123 with its message, or with a fallback text
            // when the message is null.
            if (it is InitializeException) {
                callback.onFailed(it.initErrCode, it.initErrMessage)
            } else {
                callback.onFailed(
                    "1123",
                    it.message ?: "init failed ${it.localizedMessage}"
                )
            }
            AMSDKLogger.warn(TAG) { "on Failed, $it" }
        })
    }

    /**
     * Never ends the chain with an error. A failed query emits an empty list, so the ICE server
     * selection that follows still gets a value.
     */
    private fun queryIceServerCandidates(freeApiJoinConfig: AMSDKFreeApiJoinConfig): Observable<List<AMRTCIceServer>> {
        AMSDKLogger.debug(TAG) { "queryIceServerCandidates" }
        AMSDKMonitor.recordStart("meeting.detectIceServer.getIceServerList")
        return createWrapObservable<List<AMRTCIceServer>> { emitter ->
            val userId =
                if (freeApiJoinConfig is AMSDKRoomMeetingConfig) "-2" else (freeApiJoinConfig.userId ?: "-1")
            initialResult?.meetingActionHandler?.getIceServerList(
                mapOf(
                    "sdkVersion" to "1.0.1.14", "sysUserId" to userId
                ), object : AMSDKResultCallBack<String>() {
                    override fun onResult(result: String?) {
                        // A body that is not a JSON array becomes null and then an empty list, yet
                        // the query is still recorded as a success.
                        val resultJson = try {
                            JSON.parseArray(result)
                        } catch (e: Exception) {
                            null
                        }
                        val iceServerList = mutableListOf<AMRTCIceServer>()
                        AMSDKMonitor.recordSuccess("meeting.detectIceServer.getIceServerList")
                        // An entry is kept only if it is a JSON object with a non-empty username,
                        // credential and url. For example, an entry without credential is skipped
                        // without a warning.
                        for (item in resultJson ?: emptyList<Any?>()) {
                            if (item !is JSONObject) {
                                continue
                            }
                            val username = item.getString("username")
                            val credential = item.getString("credential")
                            val url = item.getString("url")
                            if (!username.isNullOrEmpty() &&
                                !credential.isNullOrEmpty() &&
                                !url.isNullOrEmpty()
                            ) {
                                iceServerList.add(
                                    AMRTCIceServer(url, username, credential)
                                )
                            }
                        }
                        emitter.onNext(iceServerList)
                    }

                    // The server error is recorded as a failure and an initWarn 1101 event, then
                    // an empty list is emitted so the chain goes on.
                    override fun onError(errCode: String, errMsg: String?) {
                        AMSDKMonitor.recordFailed(
                            "meeting.detectIceServer.getIceServerList",
                            reason = errMsg
                        )
                        AMSDKMonitor.event(
                            "conference",
                            "initWarn",
                            mapOf(
                                "warnCode" to "1101",
                                "warnMsg" to "code:$errCode, msg:$errMsg"
                            )
                        )
                        emitter.onNext(listOf())
                    }

                }) ?: {
                AMSDKMonitor.recordFailed(
                    "meeting.detectIceServer.getIceServerList",
                    reason = "message channel is null"
                )
                AMSDKMonitor.event(
                    "conference",
                    "initWarn",
                    mapOf(
                        "warnCode" to "1101",
                        "warnMsg" to "message channel is null while query ice server list"
                    )
                )
                emitter.onNext(listOf())
            }
        }
    }

    /**
     * The flag is set before dispose, so the subscribe handlers see it even if a result is already
     * on its way to them. The reference is then dropped.
     */
    override fun cancel() {
        this.isCanceled = true
        initDisposable?.dispose()
        initDisposable = null
        isInitCompleted = true
    }

    /**
     * Biz params passed in the join config take priority. buildBizParamsWithMeetingInfo builds its
     * own only when bizParams is still null after this.
     */
    private fun checkAndBuildBizParams(
        config: AMSDKFreeApiJoinConfig,
        iceResult: IceDetectResult?
    ): Observable<Any> {
        AMSDKLogger.info(TAG) { "checkAndBuildBizParams: $iceResult" }
        if (config.bizInfo != null) {
            initialResult?.bizParams = config.bizInfo
        }
        return buildBizParamsWithMeetingInfo(config, iceResult)
    }

    /**
     * Starts a new result for each start call. The internal configs reuse the caller's
     * commonConfig and mark the controller as not WebSocket-based, and the action handler is built
     * on the config's networkClient.
     */
    private fun prepareInitHandler(freeApiJoinConfig: AMSDKFreeApiJoinConfig) {
        val config =
            AMSDKInternalMeetingConfigs(freeApiJoinConfig.commonConfig.usePre).apply {
                this.commonConfig = freeApiJoinConfig.commonConfig
                this.isWebSocketMeetingController = false
            }
        initialResult = InitializeResult(config).apply {
            this.meetingActionHandler =
                AMSDKNetworkImpl(freeApiJoinConfig.networkClient)
        }
    }

    private fun buildBizParamsWithMeetingInfo(
        config: IAMSDKBaseMeetingConfig,
        iceResult: IceDetectResult?
    ): Observable<Any> {
        AMSDKLogger.info(TAG) { "buildBizParamsWithMeetingInfo iceResult:${JSON.toJSONString(iceResult)}" }
        // The ICE result is encoded twice: its JSON text becomes the string value of iceDetection,
        // and that wrapper is then encoded again. A null ICE result sends a null iceServers value.
        val iceResultList = if (null == iceResult) {
            null
        } else {
            JSON.toJSONString(json {
                "iceDetection" to JSON.toJSONString(iceResult)
            })
        }
        // The request fields depend on the join type and the config type. Room joins send the room
        // uuid as sysUserId with client type droom. Free-API joins send userId, which the non-null
        // assertion requires. Any other pairing sends the memberUuid from originalConfigs, or an
        // empty string.
        val params = when {
            config.commonConfig.joinType == AMSDKJoinType.FREE_API_ROOM && config is AMSDKRoomMeetingConfig -> mapOf(
                "meetingId" to config.commonConfig.meetingUuid,
                "meetingClientType" to "droom",
                "sysUserId" to config.roomUuid,
                "iceServers" to iceResultList
            )
            config.commonConfig.joinType == AMSDKJoinType.FREE_API && config is AMSDKFreeApiJoinConfig -> mapOf(
                "meetingId" to config.commonConfig.meetingUuid,
                "meetingClientType" to "android",
                "clientid" to "YOUR_CLIENT_ID",
                "sysUserId" to config.userId!!,
                "iceServers" to iceResultList
            )
            else -> {
                mapOf(
                    "meetingId" to config.commonConfig.meetingUuid,
                    "meetingClientType" to "android",
                    "clientid" to "YOUR_CLIENT_ID",
                    "outerMemberUUID" to (config.commonConfig.originalConfigs["memberUuid"] as? String
                        ?: ""),
                    "iceServers" to iceResultList
                )
            }
        }
        AMSDKMonitor.recordStart("meeting.getMeetingInfo")
        return createWrapObservable { emitter ->
            initialResult?.meetingActionHandler?.getMeetingInfo(
                "", "", params,
                object : AMSDKResultCallBack<String>() {
                    override fun onResult(responseBody: String?) {
                        AMSDKLogger.info(TAG) { "buildBizParamsWithMeetingInfo onResult:$responseBody" }
                        // A null body, or one that parses to null, fails the chain with 104
                        // instead of going on without meeting info.
                        val meetingInfo = if (null == responseBody) {
                            null
                        } else {
                            JSON.parseObject(
                                responseBody,
                                AMSDKMeetingInfo::class.java
                            )
                        }
                        if (null == meetingInfo) {
                            AMSDKMonitor.recordFailed(
                                "meeting.getMeetingInfo",
                                reason = "result is empty"
                            )
                            emitter.onError(
                                InitializeException(
                                    "104",
                                    "query meeting info failed! as result is empty"
                                )
                            )
                            return
                        }
                        AMSDKMonitor.recordSuccessWithExtra(
                            "meeting.getMeetingInfo",
                            parseDomain(meetingInfo.rtcserverWsUrl)
                        )
                        // The meeting counts as MCU only when mcuAppointmentId is greater than 0.
                        // For example, 0 gives false and 5 gives true.
                        val isMCU = meetingInfo.mcuAppointmentId > 0
                        val selfUuid = meetingInfo.memberInfo.memberUUID
                        // Both the parsed meeting info and the raw body are kept on the configs.
                        initialResult?.meetingConfigs?.apply {
                            this.meetingInfo = meetingInfo
                            this.meetingInfoStr = responseBody
                        }
                        initialResult?.masterEnableFlag = meetingInfo.masterEnableFlag

                        initialResult?.hostMemberInfoList = meetingInfo.masterMemberInfoList

                        initialResult?.appointmentLockFlag = meetingInfo.appointmentLockFlag

                        initialResult?.meetingConfigs?.isMcu = isMCU
                        initialResult?.meetingConfigs?.roomId = meetingInfo.roomid
                        initialResult?.meetingConfigs?.appointmentId =
                            meetingInfo.appointmentId
                        initialResult?.meetingConfigs?.selfUuid = selfUuid
                        // The signalling channel uses the OkHttp client from the meeting configs,
                        // the fixed ONLINE_SERVER address and this member's UUID.
                        initialResult?.messageChannel = AMSDKWebSocketMessageChannel(
                            initialResult?.meetingConfigs?.okHttpClient,
                            ONLINE_SERVER, meetingInfo.memberInfo.memberUUID
                        )
                        // Biz params are built here only when the config did not supply bizInfo.
                        // They use a newly generated UUID for each initialization.
                        if (null == initialResult?.bizParams) {
                            initialResult?.bizParams = buildJsonParams(
                                isMCU,
                                selfUuid,
                                meetingInfo,
                                AMRTCUtils.generateUUID(),
                                config
                            )
                        }
                        emitter.onNext(1)
                    }

                    override fun onError(errCode: String, errMsg: String?) {
                        AMSDKMonitor.recordFailed(
                            "meeting.getMeetingInfo",
                            reason = errMsg
                        )
                        // An empty server message is replaced by one that includes the error code.
                        // A non-empty message is passed on as it is, always with code 104.
                        val realErrMsg: String =
                            if (TextUtils.isEmpty(errMsg)) "qurey meeting info failed, code:$errCode, msg:$errMsg" else errMsg!!
                        emitter.onError(InitializeException("104", realErrMsg))
                    }
                }) ?: {
                AMSDKMonitor.recordFailed(
                    "meeting.getMeetingInfo",
                    reason = "message channel is null"
                )
                emitter.onError(
                    InitializeException(
                        "104",
                        "message channel is null while query meeting info"
                    )
                )
            }
        }
    }

    /**
     * Without a networkClient the query is skipped and 1 is emitted at once, so
     * initialResult.mediaConfigs and clientConfigs keep whatever they held before.
     */
    private fun fetchDeviceMediaConfigs(freeApiJoinConfig: AMSDKFreeApiJoinConfig): Observable<Any> {
        return if (freeApiJoinConfig.networkClient != null) {
            AMSDKMonitor.recordStart("meeting.getClientConfig")
            val userId =
                if (freeApiJoinConfig is AMSDKRoomMeetingConfig) "-2" else (freeApiJoinConfig.userId ?: "-1")
            createWrapObservable { emitter: ObservableEmitter<Any> ->
                initialResult?.meetingActionHandler?.getDeviceMediaConfig(
                    userId,
                    object : AMSDKResultCallBack<Map<String, String>>() {
                        override fun onResult(result: Map<String, String>?) {
                            AMSDKMonitor.recordSuccess("meeting.getClientConfig")
                            // Only the mediaSDKConfig entry goes through handleMediaConfig,
                            // together with the common config. The whole map is also kept as
                            // clientConfigs.
                            val mediaConfig = result?.get("mediaSDKConfig")
                            val commonConfig = initialResult?.meetingConfigs?.commonConfig
                            val finalMediaConifg =
                                handleMediaConfig(mediaConfig, commonConfig)
                            //empty
                            if (finalMediaConifg.isNullOrEmpty()) {
                                AMSDKMonitor.event(
                                    "conference",
                                    "initWarn",
                                    mapOf(
                                        "warnCode" to "1102",
                                        "warnMsg" to "get device media config empty"
                                    )
                                )
                            }

                            AMSDKLogger.info(TAG) { "getDeviceMediaConfig $finalMediaConifg" }
                            initialResult?.mediaConfigs = finalMediaConifg
                            initialResult?.clientConfigs = result
                            emitter.onNext(1)
                        }

                        // A failed query is recorded and reported as initWarn 1102, but it still
                        // emits 1, so the join goes ahead with the media and client configs left
                        // unset.
                        override fun onError(errCode: String, errMsg: String?) {
                            AMSDKMonitor.recordFailed(
                                "meeting.getClientConfig",
                                reason = errMsg
                            )
                            AMSDKMonitor.event(
                                "conference",
                                "initWarn",
                                mapOf(
                                    "warnCode" to "1102",
                                    "warnMsg" to "code:$errCode,msg:$errMsg"
                                )
                            )
                            AMSDKLogger.warn(TAG) { "get media config failed, code:$errCode msg:$errMsg" }
                            emitter.onNext(1)
                        }
                    }) ?: {
                    AMSDKMonitor.recordFailed(
                        "meeting.getClientConfig",
                        reason = "message channel is null"
                    )
                    emitter.onNext(1)
                }
            }
        } else {
            Observable.just(1)
        }
    }

    companion object {
        /**
         * Signalling endpoint that every WebSocket message channel built by this class connects
         * to.
         */
        private const val ONLINE_SERVER = "https://signalling.example/wss/conference/signalling"

        private const val TAG = "AMSDKHttpInitializer"
    }
}
