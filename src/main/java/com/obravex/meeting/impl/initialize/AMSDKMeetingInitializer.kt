/*
 * Turns a loose map of caller settings into a typed meeting config for one of four join types, and
 * gives concrete initializers shared helpers for the rest of setup. transformConfigs picks the
 * join-type checker, which reads that type's own required keys first and then checkCommonConfig
 * for the keys every type shares; a missing required key stops at the first gap through
 * postParamsIllegal. Subclasses supply startInit and cancel and can use the protected helpers:
 * detecting ICE/TURN servers as an Observable, merging fetched meeting info into an
 * InitializeResult, building the media-server JSON parameters and overriding video size in the
 * media config. Several steps also push state into AMSDKMonitor, namely the meeting code, media
 * session id and best ICE address.
 */
package com.obravex.meeting.impl.initialize

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCDetectCompletionHandler
import com.obravex.mediasdk.connection.AMRTCDetectPublicInfo
import com.obravex.mediasdk.connection.AMRTCDetectRelayInfo
import com.obravex.mediasdk.connection.AMRTCIceServer
import com.obravex.mediasdk.connection.AMRTCMediaConnectionMode
import com.obravex.mediasdk.connection.AMRTCMediaLocalTurnDetect
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.network.AMSDKNetworkCallClient
import com.obravex.meeting.api.render.AMSDKEglBase
import com.obravex.meeting.impl.AMSDKMediaConnectMode
import com.obravex.meeting.impl.actions.AMSDKMeetingActionHandler
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo.AMSDKHostInfo
import com.obravex.meeting.impl.host.AMSDKPermissionEntity
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.loggor.InternalLoggerPrinterImpl
import com.obravex.meeting.impl.status.AMSDKInternalMessageChannel
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
import com.obravex.meeting.impl.utils.AMSDKJoinType
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSystemUtils
import com.obravex.meeting.impl.utils.json
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.text.SimpleDateFormat
import kotlin.jvm.JvmStatic

abstract class AMSDKMeetingInitializer {

    companion object {

        /**
         * The pattern formats hour, minute, second and milliseconds, followed by a numeric
         * time-zone offset.
         */
        private val timeFormat = SimpleDateFormat("HH:mm:ss.SSSZZZZZ")

        /**
         * Computed on every read from the current clock, so each access gives a fresh timestamp.
         */
        val timeStr: String
            get() = timeFormat.format(System.currentTimeMillis())

        /**
         * Progress keys passed to AMSDKMonitor record calls; in this class only the local TURN
         * detect key is recorded, by queryBestIceServer and the detect handler.
         */
        const val PROGRESS_FETCH_MEDIA_CONFIGS = "meeting.getClientConfig"
        const val PROGRESS_STATUS_CHANNEL = "meeting.meetingSignaling"
        const val PROGRESS_ICE_CONNECT = "meeting.iceConnect"
        const val PROGRESS_ICE_SERVER_GET_ICE_SERVER_LIST = "meeting.detectIceServer.getIceServerList"
        const val PROGRESS_ICE_SERVER_LOCAL_TURN_DETECT = "meeting.detectIceServer.localTurnDetect"
        const val PROGRESS_ICE_SERVER_LOCAL_TURN_DETECTED = "meeting.detectIceServer.localTurnDetected"
        const val PROGRESS_MEMBER_LIST = "meeting.memberList"
        const val PROGRESS_MEETING_INFO = "meeting.getMeetingInfo"
        const val PROGRESS_REGISTER_CONFIGS = "meeting.registerConfigs"

        private const val TAG = "AMSDKMeetingInitializer"

        /**
         * Join type falls back to CLOUD_WSS when the key is absent or holds another type, since
         * "as?" treats a wrong type as missing. A missing appContext always reports "1120" through
         * the callback and returns null, even in debuggable builds, unlike the other required
         * keys, which go through postParamsIllegal. Only CLOUD_WSS wraps the caller's logger
         * printer in InternalLoggerPrinterImpl; the other types pass the caller's printer on
         * unchanged, possibly null.
         */
        @JvmStatic
        fun transformConfigs(configs: Map<String, Any?>, callback: InitializeCallBack): IAMSDKBaseMeetingConfig? {
            val type = configs["joinType"] as? AMSDKJoinType ?: AMSDKJoinType.CLOUD_WSS
            val context = configs["appContext"] as? Context
            if (context == null) {
                callback.onFailed("1120", "you should set appContext first")
                return null
            }
            val loggerPrinter = configs["loggerPrinter"] as? AMSDKLoggerPrinter
            return when (type) {
                AMSDKJoinType.CLOUD_WSS -> {
                    val isDebugVersion = AMSDKSystemUtils.isDebuggable(context)
                    val loggerPrinterImpl = InternalLoggerPrinterImpl(isDebugVersion, loggerPrinter,false)
                    checkWssJoinConfig(context, configs, type, loggerPrinterImpl, callback)
                }
                AMSDKJoinType.INTERNAL_WSS -> {
                    checkWssJoinConfig(context, configs, type, loggerPrinter, callback)
                }
                AMSDKJoinType.FREE_API_ROOM -> {
                    checkFreeApiRoomConfig(context, configs, type, loggerPrinter, callback)
                }
                AMSDKJoinType.FREE_API -> {
                    checkFreeApiConfig(context, configs, type, loggerPrinter, callback)
                }
            }
        }

        /**
         * Requires userId, memberUuid, meetingToken, meetingDomain and clientAppId in that order;
         * the first missing one ends the check, and because these run before checkCommonConfig, a
         * missing userId is reported ahead of a missing meetingUuid. userName is optional.
         */
        private fun checkWssJoinConfig(
            context: Context,
            configs: Map<String, Any?>,
            joinType: AMSDKJoinType,
            loggerPrinter: AMSDKLoggerPrinter?,
            callBack: InitializeCallBack
        ): IAMSDKBaseMeetingConfig? {

            // postParamsIllegal either throws or returns null, so the cast just produces null for
            // the early return.
            val userId = configs["userId"] as? String ?: return postParamsIllegal(context, "userId", callBack) as? IAMSDKBaseMeetingConfig
            val userName = configs["userName"] as? String
            val memberUuid = configs["memberUuid"] as? String ?: return postParamsIllegal(context, "memberUuid", callBack) as? IAMSDKBaseMeetingConfig
            val meetingToken = configs["meetingToken"] as? String ?: return postParamsIllegal(context, "meetingToken", callBack) as? IAMSDKBaseMeetingConfig
            val meetingDomain = configs["meetingDomain"] as? String ?: return postParamsIllegal(context, "meetingDomain", callBack) as? IAMSDKBaseMeetingConfig
            val clientId = configs["clientAppId"] as? String ?: return postParamsIllegal(context, "clientAppId", callBack) as? IAMSDKBaseMeetingConfig
            // The client app id reaches the logger only when the printer is the internal
            // implementation, which transformConfigs creates solely for CLOUD_WSS.
            if (loggerPrinter is InternalLoggerPrinterImpl) {
                loggerPrinter.updateClientAppId(clientId)
            }
            val commonConfig = checkCommonConfig(context, configs, joinType, loggerPrinter, callBack) ?: return null
            return AMSDKWSSJoinConfig(commonConfig, userId, userName, memberUuid, meetingToken, meetingDomain, clientId)
        }

        /**
         * Requires memberUuid and appointmentId; appointmentId must be a boxed Long, so an Int
         * such as 42 fails "as? Long" and is reported as missing. isMcu defaults to false, and
         * bizParams and networkClient may be null.
         */
        private fun checkFreeApiRoomConfig(
            context: Context,
            configs: Map<String, Any?>,
            joinType: AMSDKJoinType,
            loggerPrinter: AMSDKLoggerPrinter?,
            callBack: InitializeCallBack
        ): IAMSDKBaseMeetingConfig? {
            val memberUuid = configs["memberUuid"] as? String ?: return postParamsIllegal(context, "memberUuid", callBack) as? IAMSDKBaseMeetingConfig
            val params = configs["bizParams"] as? JSONObject
            val appointmentId = configs["appointmentId"] as? Long ?: return postParamsIllegal(context, "appointmentId", callBack) as? IAMSDKBaseMeetingConfig
            val mcu = configs["isMcu"] as? Boolean ?: false
            val apiClient = configs["networkClient"] as? AMSDKNetworkCallClient
            val commonConfig = checkCommonConfig(context, configs, joinType, loggerPrinter, callBack) ?: return null
            return AMSDKRoomMeetingConfig(commonConfig, memberUuid, appointmentId, mcu, null, apiClient, params)
        }

        /**
         * Only userId is required here; bizParams and networkClient may be absent and are passed
         * on as null.
         */
        private fun checkFreeApiConfig(
            context: Context,
            configs: Map<String, Any?>,
            joinType: AMSDKJoinType,
            loggerPrinter: AMSDKLoggerPrinter?,
            callBack: InitializeCallBack
        ): IAMSDKBaseMeetingConfig? {
            val userId = configs["userId"] as? String ?: return postParamsIllegal(context, "userId", callBack) as? IAMSDKBaseMeetingConfig
            val params = configs["bizParams"] as? JSONObject
            val apiClient = configs["networkClient"] as? AMSDKNetworkCallClient
            val commonConfig = checkCommonConfig(context, configs, joinType, loggerPrinter, callBack) ?: return null
            return AMSDKFreeApiJoinConfig(commonConfig, userId, apiClient, params)

        }

        /**
         * Requires meetingUuid and eglBase and fills every other shared setting with a default
         * when the key is absent or holds the wrong type: speaker on, AEC dump off with size limit
         * -1, client connection mode, video on, camera open, audio unmuted, clientType
         * "Android_mediaSDK", secure transport on, permission check on, host-based AV check off
         * and gzip SDP on. dataChannelEnabled, videoBitrate, forced width and height and
         * meetingCode stay null when unset. The original map is also kept in the config.
         */
        private fun checkCommonConfig(
            context: Context,
            configs: Map<String, Any?>,
            joinType: AMSDKJoinType,
            loggerPrinter: AMSDKLoggerPrinter?,
            callBack: InitializeCallBack
        ): AMSDKCommonMeetingConfig? {
            val meetingUuid = configs["meetingUuid"] as? String ?: return postParamsIllegal(context, "meetingUuid", callBack) as? AMSDKCommonMeetingConfig
            val elgBase = configs["eglBase"] as? AMSDKEglBase ?: return postParamsIllegal(context, "elgBase", callBack) as? AMSDKCommonMeetingConfig
            val defaultSpeakerEnable = configs["speakerEnabled"] as? Boolean ?: true
            val aecDumpEnable = configs["aecDumpEnabled"] as? Boolean ?: false
            val aecDumpFileLimitSize = configs["aecDumpFileLimitSize"] as? Int ?: -1
            val aecDumpFilePath = configs["aecDumpFilePath"] as? String
            val mediaConnectMode = configs["connectionMode"] as? AMSDKMediaConnectMode ?: AMSDKMediaConnectMode.CLIENT
            val isVideoMeeting = configs["supportVideo"] as? Boolean ?: true
            val initialCameraOpen = configs["cameraOpen"] as? Boolean ?: true
            // Only SERVER selects the server connection mode; the CLIENT default and any other
            // value map to client mode.
            val finalMediaConnectMode = when (mediaConnectMode) {
                AMSDKMediaConnectMode.SERVER -> AMRTCMediaConnectionMode.AMRTCMediaConnectionModeServer
                else -> AMRTCMediaConnectionMode.AMRTCMediaConnectionModeClient
            }
            val usePre = configs["usePre"] as? Boolean ?: false
            val autoAdjustAudioFocus = configs["autoAdjustAudioFocus"] as? Boolean ?: true
            val dataChannelEnabled = configs["dataChannelEnabled"] as? Boolean
            val muteAudio = configs["muteAudio"] as? Boolean ?: false
            val clientType = configs["clientType"] as? String ?: "Android_mediaSDK"
            val videoCodecBitrate = configs["videoBitrate"] as? Int
            val encryptEnable = configs["secureTransport"] as? Boolean ?: true
            val permissionCheck = configs["permissionCheck"] as? Boolean ?: true
            val forceVideoHeight =  configs["force_video_height"] as? Int
            val forceVideoWidth = configs["force_video_width"] as? Int
            val meetingCode = configs["meetingCode"] as? String
            val checkAudioVideoStatus = configs["checkAVInitStatusByHost"] as? Boolean ?: false
            val enableGzipSdp = configs["open_gzip_sdp"] as? Boolean ?: true
            // The meeting code goes to the monitor before the config is built, including when it
            // is null.
            AMSDKMonitor.delegate.updateMeetingCode(meetingCode)
            // Arguments are positional, so their order must match the AMSDKCommonMeetingConfig
            // constructor; width is passed before height here.
            return AMSDKCommonMeetingConfig(
                context,
                meetingUuid,
                meetingCode,
                elgBase,
                defaultSpeakerEnable,
                isVideoMeeting,
                initialCameraOpen,
                aecDumpEnable,
                dataChannelEnabled,
                aecDumpFileLimitSize,
                aecDumpFilePath,
                joinType,
                configs,
                finalMediaConnectMode,
                loggerPrinter,
                usePre,
                autoAdjustAudioFocus,
                muteAudio,
                clientType,
                videoCodecBitrate,
                encryptEnable,
                permissionCheck,
                forceVideoWidth,
                forceVideoHeight,
                checkAudioVideoStatus,
                enableGzipSdp
            )
        }

        /**
         * In a debuggable build this throws IllegalArgumentException, so misconfiguration fails
         * loudly during development. Otherwise it reports "1120" with the parameter name and
         * returns null. The Any? return lets each caller cast the null to its own expected config
         * type.
         */
        private fun postParamsIllegal(
            context: Context,
            paramsName: String,
            initializeCallBack: InitializeCallBack
        ): Any? {
            if (AMSDKSystemUtils.isDebuggable(context)) {
                throw IllegalArgumentException("you should set $paramsName first")
            } else {
                initializeCallBack.onFailed("1120", "you should set $paramsName first")
                return null
            }
        }
    }

    abstract fun startInit(configs: IAMSDKBaseMeetingConfig, initializeCallBack: InitializeCallBack)

    abstract fun cancel()

    /**
     * Returns only the host part of a URI string. Null or empty input returns null, as does a
     * string without a scheme, because Uri.parse then yields a URI with no host. Parse exceptions
     * are swallowed and also return null.
     */
    fun parseDomain(str: String?): String? {
        if (str.isNullOrEmpty()) return null
        return try {
            val uri = Uri.parse(str)
            uri?.host
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Only RECORD_AUDIO is checked. On denial the callback gets "1122" and false is returned, so
     * the caller should stop initializing; camera permission is not consulted here.
     */
    fun checkPermission(config: AMSDKCommonMeetingConfig, callback: InitializeCallBack): Boolean {
        if (ContextCompat.checkSelfPermission(config.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            callback.onFailed("1122", "audio permission not granted")
            return false
        }
        return true
    }

    /**
     * A null or empty server list records a failure and returns an already-built result whose
     * fields are all null, so the chain continues without detection. Otherwise detection starts
     * only when the Observable is subscribed, and its result arrives through
     * OnceTimeDetectCompletionHandler. A throw while starting detection is turned into a "1103"
     * warning event, a failed record and the same all-null result, instead of an error on the
     * stream.
     */
    protected fun queryBestIceServer(config: IAMSDKBaseMeetingConfig, iceServers: List<AMRTCIceServer>?): Observable<IceDetectResult> {
        AMSDKMonitor.recordStart(PROGRESS_ICE_SERVER_LOCAL_TURN_DETECT)
        if (iceServers == null || iceServers.isEmpty()) {
            AMSDKMonitor.recordFailed(PROGRESS_ICE_SERVER_LOCAL_TURN_DETECT, reason = "ice list empty")
            AMSDKMonitor.recordIceDetect(false, null)
            return Observable.just(IceDetectResult(null, null, null))
        }
        return createWrapObservable {
            AMSDKLogger.info(TAG) { "start queryBestIceServer, iceServers:${JSON.toJSONString(iceServers)}" }
            try {
                AMRTCMediaLocalTurnDetect(config.commonConfig.context, OnceTimeDetectCompletionHandler(it))
                        .detectLocalTurnServerWithIceServices(iceServers)
            } catch (e: Exception) {
                AMSDKMonitor.event("conference", "initWarn",
                        mapOf("warnCode" to "1103",
                                "warnMsg" to e.localizedMessage))
                AMSDKLogger.warn(TAG) { "detectLocalTurnServerWithIceServices failed:$e" }
                AMSDKMonitor.recordFailed(PROGRESS_ICE_SERVER_LOCAL_TURN_DETECT, reason = "internal error: ${e.localizedMessage}")
                AMSDKMonitor.recordIceDetect(false, null)
                it.onNext(IceDetectResult(null, null, null))
            }
        }
    }

    /**
     * Copies host flags, ids and privileges from the fetched meeting info into the result. When
     * hosting is enabled, it also decides whether this member is a host and may adjust the
     * starting camera and microphone defaults.
     */
    protected fun updateMeetingDetailConfigs(mcu: Boolean, selfUuid: String, meetingInfo: AMSDKMeetingInfo,
                                           initialResult: InitializeResult) {
        initialResult.masterEnableFlag = meetingInfo.masterEnableFlag
        initialResult.hostMemberInfoList = meetingInfo.masterMemberInfoList
        initialResult.appointmentLockFlag = meetingInfo.appointmentLockFlag
        initialResult.appointmentPermission = meetingInfo.appointmentPrivilege
        initialResult.meetingConfigs.isMcu = mcu
        initialResult.meetingConfigs.roomId = meetingInfo.roomid
        initialResult.meetingConfigs.appointmentId = meetingInfo.appointmentId
        initialResult.meetingConfigs.selfUuid = selfUuid
        initialResult.meetingConfigs.masterUserId = meetingInfo.masterUserId
        initialResult.meetingConfigs.masterMemberUUID = meetingInfo.masterMemberUUID
        initialResult.meetingConfigs.isLiveAppointment = meetingInfo.liveAppointment
        if (!meetingInfo.masterEnableFlag) {
            AMSDKLogger.info(TAG) {
                "skip check meeting entry config, meeting not enable master"
            }
        } else {
            val memberInfo = meetingInfo.memberInfo
            // TextUtils.equals treats two nulls as equal, so a missing masterMemberUUID together
            // with a missing memberInfo still marks this member as host.
            var isSelfMaster = TextUtils.equals(meetingInfo.masterMemberUUID, memberInfo?.memberUUID)
            val realHostMemberUUID = memberInfo?.memberUUID
            val realHostUserId = memberInfo?.empId
            val realHostName = memberInfo?.displayName
            // Used as a flag: 0 means self was not found in the host list, 1 means it was.
            var haveSetMember = 0

            // 自己在主持人列表中时，也视为主持人
            meetingInfo.masterMemberInfoList?.forEach { info ->
                if (TextUtils.equals(info.memberUUID, selfUuid)) {
                    isSelfMaster = true
                    haveSetMember = 1
                }
            }

            // 当用户不存在于主持人列表，但也是主持人身份时，将自己补入主持人列表
            if (isSelfMaster && haveSetMember == 0 && !TextUtils.isEmpty(realHostMemberUUID)) {
                val list: MutableList<AMSDKHostInfo> = meetingInfo.masterMemberInfoList
                        ?: arrayListOf<AMSDKHostInfo>()
                val newHostInfo = AMSDKHostInfo().apply {
                    memberUUID = realHostMemberUUID
                    displayName = realHostName
                    empId = realHostUserId
                }
                list.add(newHostInfo)
                initialResult.hostMemberInfoList = list
            }
            // Returning here skips only the camera and microphone adjustment; the host list has
            // already been settled above.
            if (!initialResult.meetingConfigs.commonConfig.checkAvInitStatusByHost) return
            
            // A host counts as online when the meeting reports it online or when this member is
            // itself a host.
            val onlineFlag = meetingInfo.masterOnlineFlag || isSelfMaster
            val unAudioMute = meetingInfo.appointmentPrivilege?.unAudioMute ?: true
            // The video flag is read from the unVideoMute field, so the camera decision below
            // depends on the video privilege value.
            val unVideoMute = meetingInfo.appointmentPrivilege?.unVideoMute ?: true
            AMSDKLogger.debug(TAG) { "check meeting entry config when host enabled, onlineFlag:${meetingInfo.masterOnlineFlag} $isSelfMaster $onlineFlag ${meetingInfo.videoMixingFlag}" }
            // A host keeps the requested defaults. Any other member keeps them only when a host is
            // online and the privilege allows; otherwise the camera starts off and audio starts
            // muted. For example, with no host online both become off and muted, and with a host
            // online but unVideoMute false only the camera is forced off. A missing privilege
            // counts as allowing both.
            initialResult.meetingConfigs.commonConfig.defaultCameraOpen =
                    if (isSelfMaster) initialResult.meetingConfigs.commonConfig.defaultCameraOpen
                    else if (onlineFlag && unVideoMute) initialResult.meetingConfigs.commonConfig.defaultCameraOpen
            else false
            initialResult.meetingConfigs.commonConfig.defaultMuteAudio =
                    if (isSelfMaster) initialResult.meetingConfigs.commonConfig.defaultMuteAudio
                    else if (onlineFlag && unAudioMute) initialResult.meetingConfigs.commonConfig.defaultMuteAudio
                    else true
            AMSDKLogger.debug(TAG) { "check meeting entry config completed, defaultCameraOpen:${initialResult.meetingConfigs.commonConfig.defaultCameraOpen} defaultMuteAudio:${initialResult.meetingConfigs.commonConfig.defaultMuteAudio}" }
        }
    }

    /**
     * Builds the registration parameters for the media server from the meeting info and the
     * config.
     */
    protected fun buildJsonParams(mcu: Boolean, selfUuid: String,
                                  meetingInfo: AMSDKMeetingInfo, mediaSessionId: String?,
                                  config: IAMSDKBaseMeetingConfig?,
                                  userToken: String? = null): JSONObject {
        var mRtcServerWsUrl = meetingInfo.rtcserverWsUrl
        if (!meetingInfo.rtcserverWsUrl.isNullOrEmpty()) {
            if (meetingInfo.rtcserverWsUrl.startsWith("wss", true)) {
                mRtcServerWsUrl = meetingInfo.rtcserverWsUrl.replaceFirst("wss", "https", true)
            } else if (meetingInfo.rtcserverWsUrl.startsWith("ws", true)) {
                mRtcServerWsUrl = meetingInfo.rtcserverWsUrl.replaceFirst("ws", "http", true)
            }
        }
        if (mediaSessionId != null) {
            AMSDKMonitor.delegate.updateSessionId(mediaSessionId)
        }

        // 是否开启 gzip 压缩，默认为 true 开启
        val enableGzipSdp = config?.commonConfig?.gzipSdp ?: true
        val bizInfo = JSONObject()

        val memberInfo = meetingInfo.memberInfo

        // MCU joins use protocol version 1, with the MCU appointment id as a string destination,
        // the extension phone (or the member UUID when there is none) as the number, and the
        // meeting code as the password. Conference joins use version 2 with the room id and fixed
        // publisher join values. In both cases the sub type is "videoinlive" only when video
        // mixing is on.
        if (mcu) {
            bizInfo["bizType"] = "mcu"
            if (meetingInfo.videoMixingFlag) {
                bizInfo["subBizType"] = "videoinlive"
            } else {
                bizInfo["subBizType"] = "video"
            }
            bizInfo["gzipSdp"] = enableGzipSdp
            bizInfo["display"] = memberInfo?.displayName
            bizInfo["userId"] = memberInfo?.empId
            bizInfo["destinationNumber"] = meetingInfo.mcuAppointmentId.toString()
            bizInfo["number"] = memberInfo?.extensionPhone ?: memberInfo?.memberUUID
            bizInfo["participant"] = memberInfo?.memberUUID
            bizInfo["password"] = meetingInfo.meetingCode
            bizInfo["version"] = 1
            bizInfo["mediaSid"] = mediaSessionId
            bizInfo["disableDownWeak"] = true
        } else {
            bizInfo["bizType"] = "conference"
            if (meetingInfo.videoMixingFlag) {
                bizInfo["subBizType"] = "videoinlive"
            } else {
                bizInfo["subBizType"] = "video"
            }
            bizInfo["gzipSdp"] = enableGzipSdp
            bizInfo["display"] = memberInfo?.displayName
            bizInfo["userId"] = memberInfo?.empId
            bizInfo["joinReason"] = "normalPublisherStreamJoin"
            bizInfo["mtype"] = "main"
            bizInfo["participant"] = memberInfo?.memberUUID
            bizInfo["ptype"] = "mux-pubsub"
            bizInfo["recvVideoDefault"] = false
            bizInfo["room"] = meetingInfo.roomid
            bizInfo["mediaSid"] = mediaSessionId
            bizInfo["version"] = 2
            bizInfo["disableDownWeak"] = true
        }
        // The bitrate key is added only when a bitrate was configured; otherwise the server
        // receives no value for it.
        if (config != null) {
            config.commonConfig.videoBitrate?.let {
                bizInfo["videoBitrate"] = it
            }
        }

        // The token falls back to the meeting info's token when no user token is given. A null ICE
        // server list becomes an empty array, and each server is reduced to its credential, url
        // and username.
        return json {
            "bizInfo" to bizInfo
            "rtcWsRegInfo" to json {
                "shouldRegisterBack" to true
                "signalingServer" to mRtcServerWsUrl
                "regInfo" to json {
                    "appointmentId" to meetingInfo.appointmentId
                    "memberUuid" to selfUuid
                    "token" to (userToken ?: meetingInfo.token)
                    "zone" to meetingInfo.rtcZone
                }
            }
            "iceServices" to JSONArray(meetingInfo.iceServers.orEmpty().map {
                json {
                    "credential" to it.credential
                    "url" to it.url
                    "username" to it.username
                }
            })
        }.apply {
            AMSDKLogger.info(TAG) { "build biz params:$this" }
        }
    }

    /**
     * 如果有强制设定分辨率走这个逻辑，否则走默认配置
     */
    protected fun handleMediaConfig(mediaConfig: String?, mCommonConfig: AMSDKCommonMeetingConfig?): String? {
        val config = mCommonConfig
        val force_video_width = config?.forceVideoWidth
        val force_video_height = config?.forceVideoHeight
        if (!TextUtils.isEmpty(mediaConfig)
                && force_video_height != null && force_video_width != null && force_video_width > 0 && force_video_height > 0) {
            try {
                val jsonObject = JSON.parseObject(mediaConfig)
                jsonObject.remove("aMVideoHeight")
                jsonObject.remove("aMVideoWidth")
                jsonObject["aMVideoHeight"] = force_video_height
                jsonObject["aMVideoWidth"] = force_video_width
                return jsonObject.toJSONString()
            } catch (e: Exception) {
                //保持默认
            }
        }
        return mediaConfig
    }

    /**
     * The lambda runs once per subscription, and its return value is ignored; emission happens
     * only through the emitter it receives.
     */
    protected fun <T> createWrapObservable(f: (ObservableEmitter<T>) -> Any?): Observable<T> {
        return Observable.create {
            f(it)
        }
    }

    /**
     * A mutable holder filled step by step during initialization and handed to
     * InitializeCallBack.onSuccess with the config.
     */
    class InitializeResult(val meetingConfigs: AMSDKInternalMeetingConfigs) {
        internal var messageChannel: AMSDKInternalMessageChannel? = null
        var bizParams: JSONObject? = null
        internal var meetingActionHandler: AMSDKMeetingActionHandler? = null
        var mediaConfigs: String? = null
        var clientConfigs: Map<String, String>? = null
        var masterEnableFlag = false
        var appointmentLockFlag = false
        var appointmentPermission: AMSDKPermissionEntity? = null
        var hostMemberInfoList: List<AMSDKMeetingInfo.AMSDKHostInfo>? = null
    }

    interface InitializeCallBack {
        fun onSuccess(initConfig: IAMSDKBaseMeetingConfig, result: InitializeResult)
        fun onFailed(errCode: String, errMessage: String)
    }

    /**
     * Carries an initialization error code and message; the message is also the exception message.
     */
    protected class InitializeException(val initErrCode: String, val initErrMessage: String) : Exception(initErrMessage)

    /**
     * All three fields are null when detection was skipped or failed to start.
     */
    protected class IceDetectResult(
        val publicIp: List<AMRTCDetectPublicInfo>?,
        val iceRtt: List<AMRTCDetectRelayInfo>?,
        val localIp: String?
    ) : AMSDKProguardKeep

    /**
     * Guards against repeated detector callbacks: only the first call records success, updates the
     * best ICE address and emits a result, and later calls just return true. It calls onNext only,
     * never onComplete or onError.
     */
    private class OnceTimeDetectCompletionHandler(val emitter: ObservableEmitter<IceDetectResult>) : AMRTCDetectCompletionHandler {

        private var isComplete = false

        override fun onDetectComplete(publicInfos: List<AMRTCDetectPublicInfo>?, relayInfos: List<AMRTCDetectRelayInfo>?, localIp: String?): Boolean {
            if (isComplete) {
                return true
            }
            AMSDKMonitor.recordSuccess(PROGRESS_ICE_SERVER_LOCAL_TURN_DETECT)
            isComplete = true
            AMSDKLogger.info(TAG) { "result queryBestIceServer: ${JSON.toJSONString(publicInfos)}" }
            //只上报最多3条
            val finalPublicInfos = if (publicInfos.isNullOrEmpty() || publicInfos.size < 3) {
                publicInfos
            } else {
                publicInfos.subList(0, 3)
            }
            val finalRelayInfos = if (relayInfos.isNullOrEmpty() || relayInfos.size < 3) {
                relayInfos
            } else {
                relayInfos.subList(0, 3)
            }
            // With no public infos the local IP is reported as the best address. Otherwise the
            // first public entry's ip is used, falling back to the local IP when that ip is null.
            if (finalPublicInfos.isNullOrEmpty()) {
                AMSDKMonitor.delegate.updateBestIce(localIp)
                AMSDKMonitor.recordIceDetect(true, localIp)
            } else {
                val realIp = if (publicInfos.isNullOrEmpty()) {
                    localIp
                } else {
                    publicInfos[0].ip ?: localIp
                }
                AMSDKMonitor.delegate.updateBestIce(realIp)
                AMSDKMonitor.recordIceDetect(true, realIp)
            }
            emitter.onNext(IceDetectResult(finalPublicInfos, finalRelayInfos, localIp))
            return true
        }

    }

}
