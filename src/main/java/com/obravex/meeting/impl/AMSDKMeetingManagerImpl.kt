/*
 * Coordinates one meeting session on the client. It turns the caller's join config into an
 * initializer for one of three join types, then builds the media connection, message bridge and
 * member manager from the initializer's result. It tracks the meeting status from JOINING through
 * JOINED to FINISHED or ERROR. Media and signaling events flow into the inner
 * ConferenceCallBackHandler, which updates the member manager and forwards changes to
 * meetingCallback. Every end of a meeting goes through dispatcherLeaveRoom, which picks a finish
 * or error outcome and then tears everything down in releaseMeetingManager, while some signaling
 * errors instead start a delayed rejoin that replays the original configs with the current client
 * list.
 */
package com.obravex.meeting.impl

import com.alibaba.fastjson.JSON
import com.obravex.mediasdk.connection.AMRTCMediaConnection
import com.obravex.mediasdk.stream.audio.AMRTCAudioManager
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.impl.actions.AMSDKMeetingActionHandler
import com.obravex.meeting.impl.host.AMSDKHostManagerImpl
import com.obravex.meeting.impl.initialize.AMSDKHttpMeetingInitializer
import com.obravex.meeting.impl.initialize.AMSDKInternalWebSocketMeetingInitializer
import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer
import com.obravex.meeting.impl.initialize.AMSDKWSSJoinConfig
import com.obravex.meeting.impl.initialize.AMSDKWebSocketMeetingInitializer
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient
import com.obravex.meeting.impl.member.AMSDKMemberManager
import com.obravex.meeting.impl.status.AMSDKClientMessageBridge
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
import com.obravex.meeting.impl.utils.AMSDKJoinType
import com.obravex.meeting.impl.utils.AMSDKMainThreadCallBack
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.Delegates
import android.media.AudioManager
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCMediaConnectionConfig
import com.obravex.mediasdk.connection.AMRTCStatsCallback
import com.obravex.mediasdk.connection.AMRTCStatsReport
import com.obravex.meeting.api.AMSDKMediaStatusCallBack
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.impl.device.AMSDKDeviceManagerImpl
import com.obravex.meeting.impl.member.OnlineUserChangeListener
import com.obravex.meeting.impl.status.AMSDKClientMessageObserver
import com.obravex.meeting.impl.status.AMSDKEcologyClientMessageBridgeImpl
import com.obravex.meeting.impl.status.AMSDKInternalClientMessageBridgeImpl
import com.obravex.meeting.impl.utils.AMSDKSystemUtils
import com.obravex.meeting.impl.utils.initAecDumpFile
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.impl.utils.json
import android.content.Intent
import android.media.projection.MediaProjection
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.impl.member.AMSDKDeviceMsg
import com.obravex.meeting.impl.utils.AMSDKActionMainThreadCallBack
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.mediasdk.connection.AMRTCMediaConnectionEventCallback
import com.obravex.mediasdk.connection.AMRTCMediaStreamController
import com.obravex.mediasdk.rtc.AMRTCMediaFactory
import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.mediasdk.stream.AMRTCMediaStreamEventCallback
import com.obravex.meeting.api.host.AMSDKHostManager
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.impl.member.AMSDKMeetingDevice
import android.text.TextUtils
import com.obravex.mediasdk.connection.AMRTCMediaConnectionEvent
import com.obravex.mediasdk.stream.AMRTCMediaStreamOptions
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.impl.member.AMSDKMeetingClientImpl
import com.obravex.meeting.impl.member.AMSDKUserMsg
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.status.AMSDKMuteRequest
import com.obravex.mediasdk.connection.AMRTCMediaStreamEvent
import com.obravex.mediasdk.connection.AMRTCMediaStreamsEvent
import com.obravex.mediasdk.stream.AMRTCMediaStreamState
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.mediasdk.connection.AMRTCStatsGroupListener
import com.obravex.meeting.api.AMSDKNetworkQuality

/** Interval of the local audio volume polling while in a meeting, in milliseconds. */
private const val AMSDKAudioVadUpdatePeriod = 500L

/**
 * One instance carries one meeting. Once it reaches STATUS_FINISHED or STATUS_ERROR,
 * startJoinMeeting refuses further joins, so only the internal rejoin path sets it back to
 * STATUS_IDLE.
 */
class AMSDKMeetingManagerImpl : AMSDKMeetingManager(), AMSDKProguardKeep {
    private val LOG_TAG = "AMSDKMeetingManager"
    private val MAX_REJOIN_TIMES = 5

    /**
     * Created in initMediaConnection and set back to null in releaseMeetingManager. Every use goes
     * through ?., so calls made before a join or after release do nothing.
     */
    internal var mediaConnection: AMRTCMediaConnection? = null
    /**
     * Starts as a placeholder built with a null uuid and no clients. initMediaConnection replaces
     * it with one seeded with the self uuid and any clients carried over from a rejoin.
     */
    internal var memberManager: AMSDKMemberManager
    private var hDManager: AMSDKHDManager
    internal var meetingCallback: AMSDKMainThreadCallBack
    /**
     * True for both websocket join types, CLOUD_WSS and INTERNAL_WSS; it is passed into the media
     * connection config.
     */
    internal var isOutSide = false
    /**
     * Backed by the MeetingStatusObservable delegate. It is written on join, rejoin, signaling
     * changes and on every end path in this class.
     */
    internal var meetingStatus by MeetingStatusObservable(AMSDKMeetingStatus.STATUS_IDLE, AMSDKMeetingStatus.STATUS_IDLE, this)
    internal var meetingConfigs =
        AMSDKInternalMeetingConfigs()
    /**
     * Set while a camera switch is in flight. It is cleared by the switch callback or by
     * releaseMeetingManager.
     */
    private var isSwitchingCamera = AtomicBoolean(false)
    /**
     * Time in milliseconds of the last accepted camera switch; used together with
     * isSwitchingCamera for the 1500 ms guard.
     */
    private var lastSwitchCameraTimeStamp: Long = 0L
    /**
     * Read by getAttribute for the "pstnPhoneNum" key.
     */
    internal var clientConfigs = HashMap<String, String>()
    /**
     * Counts the rejoin attempts started by rejoinMeetingWhenFailed. It is compared against
     * MAX_REJOIN_TIMES before each new attempt.
     */
    private var rejoinTimes = 0
    /**
     * The 60-second join timeout task. It is started for each join attempt and cancelled once ICE
     * reports connected or the manager is released.
     */
    private var joinRoomTask: AMSDKSchedulerUtils.AMSDKTask? = null

    // This class handles callback and passes it outside
    private val meetingCallbackHandler: ConferenceCallBackHandler
    /**
     * Raw media config string from the initializer result; initMediaConnection reads the beauty
     * switch from it.
     */
    private var deviceMediaConfigs: String? = null

    // Audio output device recorded when audio focus was lost
    private var lastAudioOutputDevice: AMRTCAudioManager.AudioDevice? = null
    /**
     * Whether audio sending was enabled when audio focus was lost for a short time;
     * AUDIOFOCUS_GAIN restores it. A muteAudio call with operation "user" also overwrites it.
     */
    private var autoAdjustAudioEnableRecord = false
    /**
     * Set on a transient focus loss, so that AUDIOFOCUS_GAIN only restores state that was
     * recorded.
     */
    private var needRestoreAutoAdjustAudioStatus = false
    /**
     * The configs from the first accepted startJoinMeeting. They are kept across a rejoin release
     * so the rejoin can replay them, and cleared on a full release.
     */
    private var originalJoinConfigs: Map<String, Any?>? = null
    /**
     * Chosen in initMediaConnection. It carries member and control messages and is disconnected
     * and set to null in releaseMeetingManager.
     */
    internal var clientMessageBridge: AMSDKClientMessageBridge? = null
    /**
     * Cleared by leaveMeeting, finishMeeting and a publisher hangUp, so that a rejoin already
     * scheduled by rejoinMeetingWhenFailed does not start a new join.
     */
    private var keepRejoinMeeting = true
    internal var meetingLocked = false
    internal var meetingHostEnabled = false

    /**
     * Registers this instance with AMSDKInstanceHolder. The callback handler is created here
     * because later setup hands it to the member manager, the bridge and the media connection.
     */
    init {
        AMSDKLogger.debug(LOG_TAG, "AliMeetingSDK") { "create new meeting manager  " + hashCode() }
        AMSDKInstanceHolder.meetingManager = this
        meetingCallbackHandler = ConferenceCallBackHandler()
        memberManager = AMSDKMemberManager(this, null, null)
        hDManager = AMSDKHDManager()
        meetingCallback = AMSDKMainThreadCallBack()
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this is built
     * after the init block and receives a manager whose callback handler and member manager
     * already exist.
     */
    internal val hostManagerImpl = AMSDKHostManagerImpl(this)

    override val hostManager: AMSDKHostManager get() = hostManagerImpl

    /**
     * Taken from the message bridge in initMediaConnection when the bridge also implements
     * AMSDKMeetingActionHandler. While it is null, every meeting action sent through it in this
     * class does nothing.
     */
    internal var meetingActionHandler: AMSDKMeetingActionHandler? = null

    /**
     * Converts the raw config map into a typed join config and starts the matching initializer.
     * The initializer reports back through InitMeetingCallBack, which leads to initMediaConnection
     * on success or to callBack.onFailed. Each supported join type first starts the 60-second join
     * timeout, then stores its initializer in meetingConfigs so that releaseMeetingManager can
     * cancel it.
     */
    private fun initMeeting(
        configs: Map<String, Any?>,
        existingClients: Map<String, AMSDKInternalMeetingClient>?,
        callBack: AMSDKActionCallBack
    ) {
        // Forwards the initializer's result to the media connection setup or back to the caller
        val initCallBack = InitMeetingCallBack(this, existingClients ?: emptyMap(), callBack)

        // A null result means the map could not become a supported join config. The monitor still
        // gets the null uuid and code before the failure below.
        val config = AMSDKMeetingInitializer.transformConfigs(configs, initCallBack)
        AMSDKMonitor.delegate.preUpdateMeetingInfo(
            config?.commonConfig?.meetingUuid,
            config?.commonConfig?.meetingCode
        )
        // A printer found in the typed config replaces the logger, after any printer that
        // startJoinMeeting already took from the raw map.
        config?.commonConfig?.loggerPrinter?.let { printer ->
            AMSDKLogger.init(printer)
        }
        if (config != null) {
            // FREE_API and FREE_API_ROOM use the HTTP initializer and mark the monitor as
            // internal. The two websocket types differ only in which initializer they create. Any
            // other join type falls out of the when and reaches the ILLEGAL_PARAMETERS failure.
            when (config.commonConfig.joinType) {
                AMSDKJoinType.FREE_API, AMSDKJoinType.FREE_API_ROOM -> {
                    AMSDKMonitor.delegate.setIsInternalVersion(true)
                    AMSDKMonitor.delegate.updateMeetingInfo(
                        null,
                        config.commonConfig.meetingUuid,
                        configs["memberUuid"] as? String, false
                    )
                    startJoinRoomTimeoutTask()
                    meetingConfigs.meetingInitializer =
                        AMSDKHttpMeetingInitializer().apply {
                            startInit(config, initCallBack)
                        }
                    return
                }
                AMSDKJoinType.INTERNAL_WSS -> {
                    AMSDKMonitor.delegate.setIsInternalVersion(false)
                    AMSDKMonitor.delegate.updateMeetingInfo(
                        null,
                        config.commonConfig.meetingUuid,
                        (config as? AMSDKWSSJoinConfig)?.memberUuid, false
                    )
                    startJoinRoomTimeoutTask()
                    meetingConfigs.meetingInitializer =
                        AMSDKInternalWebSocketMeetingInitializer().apply {
                            startInit(config, initCallBack)
                        }
                    return
                }
                AMSDKJoinType.CLOUD_WSS -> {
                    AMSDKMonitor.delegate.setIsInternalVersion(false)
                    AMSDKMonitor.delegate.updateMeetingInfo(
                        null,
                        config.commonConfig.meetingUuid,
                        (config as? AMSDKWSSJoinConfig)?.memberUuid, false
                    )
                    startJoinRoomTimeoutTask()
                    meetingConfigs.meetingInitializer =
                        AMSDKWebSocketMeetingInitializer().apply {
                            startInit(config, initCallBack)
                        }
                    return
                }
                else -> {
                }
            }
        }
        // Reached only when the config was null or its join type has no branch above, because
        // every handled branch returns first.
        callBack.onFailed(
            AMSDKErrorCode.ILLEGAL_PARAMETERS.name,
            "nonsupport meeting config data:${JSON.toJSONString(configs)}"
        )
    }

    /**
     * Runs once the initializer succeeds. It reads the beauty flag, checks that the meeting is
     * still joining, picks the message bridge and builds the media connection. It then rebuilds
     * the member manager and HD manager around the new objects and reports success, which lets
     * startJoinMeeting call realJoinMeeting.
     */
    fun initMediaConnection(
        initResult: AMSDKMeetingInitializer.InitializeResult,
        existClientList: Map<String, AMSDKInternalMeetingClient>,
        callBack: AMSDKActionCallBack?
    ) {
        this.deviceMediaConfigs = initResult.mediaConfigs
        val config = this.deviceMediaConfigs
        // 解析设备设置中的美颜开关
        try {
            // Any exception here, from a missing or malformed config string or a missing key, is
            // swallowed and leaves enableBeautify as it was. Only the string "true", in any letter
            // case, turns beauty on.
            val deviceConfig = JSONObject.parseObject(config)
            val supportBeautification = deviceConfig.getString("aMEnableBeauty")
            meetingConfigs.enableBeautify = "true".equals(supportBeautification, ignoreCase = true)
        } catch (e: Exception) {
            // ignore
        }
        AMSDKLogger.debug("AMSDKMeetingManager", "AliMeetingSDK") { "initMediaConnection" }
        // startJoinMeeting sets STATUS_JOINING before initMeeting. A result that arrives after the
        // meeting ended or failed is therefore rejected here with leave code "1121", which maps to
        // UNEXPECTED_STATUS.
        if (meetingStatus != AMSDKMeetingStatus.STATUS_JOINING) {
            dispatcherLeaveRoom("1121", null, "meeting already init ")
            return
        }
        val type = meetingConfigs.commonConfig.joinType
        this.isOutSide = type == AMSDKJoinType.CLOUD_WSS || AMSDKJoinType.INTERNAL_WSS == type
        val isWssChannel = type == AMSDKJoinType.INTERNAL_WSS || type == AMSDKJoinType.CLOUD_WSS

        val initActionHandler = initResult.meetingActionHandler
        // An action handler that is already a message bridge is reused; otherwise a bridge is
        // built for the channel type. The !! on messageChannel and appointmentId throws if the
        // initializer left either one unset.
        this.clientMessageBridge = if (initActionHandler is AMSDKClientMessageBridge) {
            initActionHandler
        } else {
            if (isWssChannel) {
                AMSDKEcologyClientMessageBridgeImpl(initResult.messageChannel!!, meetingConfigs.appointmentId!!, this.meetingCallbackHandler as AMSDKClientMessageObserver, meetingConfigs.wsUserToken)
            } else {
                AMSDKInternalClientMessageBridgeImpl(initResult.messageChannel!!, meetingConfigs.appointmentId!!, this.meetingCallbackHandler as AMSDKClientMessageObserver)
            }
        }
        // Registers the handler as observer in both cases, including on a reused bridge.
        clientMessageBridge?.updateMessageObserver(this.meetingCallbackHandler as AMSDKClientMessageObserver)
        // Init media connection
        val mediaConfig = AMRTCMediaConnectionConfig.Builder()
            .mediaConnectionMode(meetingConfigs.commonConfig.connectionMode)
            .captureToTexture(true)
            .enableBeautify(meetingConfigs.enableBeautify)
            .context(meetingConfigs.appContext)
            .isOutSide(this.isOutSide)
            .okHttpClient(meetingConfigs.okHttpClient)
            .eglBase(meetingConfigs.commonConfig.elgBase.getRtcEglBase())
            .mediaConfigs(initResult.mediaConfigs)
            .dataChannelFlag(meetingConfigs.commonConfig.dataChannel ?: !meetingConfigs.isMcu)
            .enableVideoHwAcceleration(false)
            .useSimulcast(true)
            .clientType(meetingConfigs.commonConfig.clientType)
            .enableLogger(AMSDKSystemUtils.isDebuggable(meetingConfigs.appContext))
            .enableBWE(!meetingConfigs.isMcu)
            .enableAudioProximity(false)
            .useSpeakerLouder(meetingConfigs.commonConfig.defaultSpeakerOpen)
            .build()
        // In the config just built, an unset dataChannel turns the data channel on only for
        // non-MCU meetings, and bandwidth estimation is also on only for non-MCU meetings.
        AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK") {
            "init media connection, mediaConfigs: ${initResult.mediaConfigs}"
        }
        // The handler is passed in the first and last positions, so it gets connection events and
        // also answers stream-control queries such as shouldDisableVideo.
        this.mediaConnection = AMRTCMediaConnection(
            meetingCallbackHandler,
            initResult.bizParams,
            mediaConfig,
                null,
            meetingCallbackHandler
        )
        // 注册音频管理事件监听
        (AMSDKDeviceManager.getManager(meetingConfigs.commonConfig.context) as? AMSDKDeviceManagerImpl)?.let { amsdkDeviceManagerImpl ->
            this.mediaConnection?.audioManager?.addAudioManagerEvents(amsdkDeviceManagerImpl.getAudioEvents())
        } ?: run {
            // Without a device manager the audio events are not registered. The meeting continues
            // and only a warning event is sent.
            AMSDKMonitor.event("conference", "initWarn", mapOf("warnCode" to "1105", "warnMsg" to "audio events not registered, deviceManager is null"))
        }
        // 开启 dump 采集
        checkAndStartAecDump()
        // Set member manager
        if (this.meetingActionHandler == null) {
            // An action handler set earlier is kept. Otherwise the bridge is used when it can also
            // act as an action handler.
            this.meetingActionHandler = if (this.clientMessageBridge is AMSDKMeetingActionHandler) {
                clientMessageBridge as AMSDKMeetingActionHandler
            } else {
                null
            }
        }

        // A fresh member manager replaces the earlier one, so listeners added to the old one do
        // not carry over. realJoinMeeting adds the state change listener to this new instance.
        this.memberManager = AMSDKMemberManager(this, meetingConfigs.selfUuid, existClientList)
        this.memberManager.setOnlineUserChangeListener(this.meetingCallbackHandler as OnlineUserChangeListener)
        this.memberManager.setCreatorMemberUuid(this.meetingConfigs.masterUserId, this.meetingConfigs.masterMemberUUID)
        // Must follow the member manager swap and the media connection creation, because
        // AMSDKHDManager keeps the references it is given here.
        this.hDManager.init(this.mediaConnection, this.memberManager)

        if (meetingConfigs.monitorScreenStatusForCamera) {
            (AMSDKDeviceManager.getManager(meetingConfigs.appContext) as AMSDKDeviceManagerImpl).startAutoCameraStatusHandle()
        }
        // Installs the audio focus listener on the new connection's audio manager, so it must run
        // after mediaConnection is assigned.
        checkAutoAdjustAudioChange()
        // Reaches the onSuccess in startJoinMeeting, which calls realJoinMeeting. With a null
        // callBack nothing further starts from here.
        callBack?.onSuccess()
    }

    // 会议initMediaConnection方法中调用检测、开启aec dump 采集
    private fun checkAndStartAecDump() {
        // Runs only when AEC dump is enabled. The file comes from the configured path, and
        // releaseMeetingManager stops the dump.
        if (!this.meetingConfigs.commonConfig.enableAecDump) {
            return
        }
        // 初始化aec dump 本地路径
        val aecDumpFile = initAecDumpFile(meetingConfigs.commonConfig.aecDumpFilePath)
        mediaConnection?.startAECDump(aecDumpFile.absolutePath, this.meetingConfigs.commonConfig.aecDumpFileLimitSize)
    }

    /**
     * Second half of the join, run after initMediaConnection succeeds. It starts the status flow
     * on the bridge and begins periodic stats reporting through AMSDKMediaStatusReporter.
     */
    private fun realJoinMeeting(isWssChannel: Boolean) {
        this.memberManager.addStateChangeListener(this.meetingCallbackHandler as AMSDKClientStatusChangeListener)
        // Init message channel
        if (isWssChannel) {
            (this.clientMessageBridge as? AMSDKEcologyClientMessageBridgeImpl)?.startStatusEvent()
        } else {
            // Non-websocket channels connect the bridge here. The websocket branch above only
            // starts status events on an AMSDKEcologyClientMessageBridgeImpl and leaves a bridge
            // of any other type untouched.
            this.clientMessageBridge?.connect()
        }
        // Stats keep arriving at the reporter until releaseMeetingManager disconnects the
        // connection.
        mediaConnection?.startGetStats(AMSDKMediaStatusReporter())
    }

    /**
     * Asks the media connection for an instant stats snapshot. With no connection, the callback
     * gets false and an empty object at once.
     */
    override fun getMediaStats(callback: AMSDKMediaStatusCallBack) {
        mediaConnection?.getInstantStatusForMedia(object : AMRTCStatsCallback {
            override fun onComplete(reports: Array<AMRTCStatsReport>?) {
                val stats = JSONObject()
                // All reports are flattened into one JSON object, so a value name that appears in
                // two reports keeps the later report's value. A null array yields an empty object
                // with success true.
                reports?.forEach { report -> convertStatsValuesToMap(report.values, stats) }
                callback.onCompleted(true, stats)
            }
        }) ?: callback.onCompleted(false, JSONObject())
    }

    /**
     * Only with autoAdjustAudioFocus set is a focus listener installed; it mutes on a transient
     * loss and restores on regain. Other focus changes, such as a permanent loss, match no branch
     * and change nothing.
     */
    private fun checkAutoAdjustAudioChange() {
        if (this.meetingConfigs.commonConfig.autoAdjustAudioFocus) {
            AMSDKMonitor.event("conference", "enableAutoAudioAdjust", null)
            AMSDKLogger.debug("AMSDKMeetingManager", "AliMeetingSDK") { "auto adjust audio focus enabled" }
            mediaConnection?.audioManager?.setAudioFocusChangeListener(object : AudioManager.OnAudioFocusChangeListener {
                override fun onAudioFocusChange(focusChange: Int) {
                    AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK") { "audio focus changed: $focusChange" }
                    when (focusChange) {
                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                            // 暂时失去音频焦点：记录当前音频状态并关闭音频
                            needRestoreAutoAdjustAudioStatus = true
                            // The send state is recorded first, defaulting to true when there is
                            // no connection, so that regaining focus can restore it after both
                            // directions are muted.
                            autoAdjustAudioEnableRecord = mediaConnection?.getAudioEnableState() ?: true
                            lastAudioOutputDevice = mediaConnection?.audioManager?.selectedAudioDevice
                            mediaConnection?.setAudioEnable(false)
                            mediaConnection?.enableAudioOutput(false)
                        }
                        // Output is always turned back on when focus returns, even with no earlier
                        // transient loss. Send state and output device are restored only when a
                        // loss was recorded.
                        AudioManager.AUDIOFOCUS_GAIN -> {
                            mediaConnection?.enableAudioOutput(true)
                            // 重新获得音频焦点：恢复之前记录的音频状态
                            if (needRestoreAutoAdjustAudioStatus) {
                                mediaConnection?.setAudioEnable(autoAdjustAudioEnableRecord)
                                // 恢复回播的播放设备
                                lastAudioOutputDevice?.let { changeAudioOutput(it) }
                            }
                        }
                    }
                }
            })
        } else {
            AMSDKMonitor.event("conference", "disableAutoAudioAdjust", null)
            AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK") { "auto adjust audio focus disabled" }
        }
    }

    /**
     * Copies each value into json under its name and overwrites an existing key of the same name.
     * A null array leaves json unchanged.
     */
    fun convertStatsValuesToMap(values: Array<AMRTCStatsReport.AMRTCValue>?, json: JSONObject) {
        values?.let {
            it.forEach { value ->
                json[value.name] = value.value
            }
        }
    }

    /**
     * Holds the rejoin limits and the network status and quality mappings used by the stream event
     * handlers.
     */
    companion object {
        private const val TAG = "AMSDKMeetingManager"
        /**
         * join room 最大重试步骤， 减去第一次加入1次，重试5次 一共6次
         */
        private const val MAX_REJOIN_TIMES = 5
        /**
         * join room 默认重试间隔
         */
        private const val DEFAULT_REJOIN_THRESHOLD = 1000L
        /**
         * Compares the status string exactly. Only "DISCONNECTED" and "WEAK" are recognized; any
         * other string becomes NORMAL.
         */
        internal fun covertNetStatus(netStatus: String): AMSDKNetworkStatus {
            return when (netStatus) {
                "DISCONNECTED" -> AMSDKNetworkStatus.DISCONNECT
                "WEAK" -> AMSDKNetworkStatus.WEAK
                else -> AMSDKNetworkStatus.NORMAL
            }
        }

        /**
         * Grades 0 to 5 map to the six named levels. Any other grade, such as -1 or 9, falls back
         * to AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY.
         */
        internal fun convertNetQuality(netGrade: Int): AMSDKNetworkQuality {
            return when (netGrade) {
                0 -> AMSDKNetworkQuality.GRADE_ZERO
                1 -> AMSDKNetworkQuality.GRADE_ONE
                2 -> AMSDKNetworkQuality.GRADE_TWO
                3 -> AMSDKNetworkQuality.GRADE_THREE
                4 -> AMSDKNetworkQuality.GRADE_FOUR
                5 -> AMSDKNetworkQuality.GRADE_FIVE
                else -> AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY
            }
        }

        /**
         * Combines grade and status. DISCONNECT always yields GRADE_ZERO, NORMAL never reports
         * below the default quality, and WEAK never reports at or above it, capping those cases to
         * GRADE_TWO. The comparisons use AMSDKNetworkQuality's own ordering.
         */
        private fun checkNetWorkQuality(netGrade: Int, status: AMSDKNetworkStatus): AMSDKNetworkQuality {
            return when (status) {
                AMSDKNetworkStatus.DISCONNECT -> AMSDKNetworkQuality.GRADE_ZERO
                AMSDKNetworkStatus.NORMAL -> {
                    // For example, NORMAL with grade 9 gets the default from convertNetQuality,
                    // which passes the test and is kept.
                    convertNetQuality(netGrade).let {
                        if (it < AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY) AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY else it
                    }
                }
                AMSDKNetworkStatus.WEAK -> {
                    // WEAK with grade 9 also starts from the default, which meets the >= test and
                    // is replaced with GRADE_TWO.
                    convertNetQuality(netGrade).let {
                        if (it >= AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY) AMSDKNetworkQuality.GRADE_TWO else it
                    }
                }
            }
        }

    }

    // region joinMeeting
    override fun joinMeeting(configs: Map<String, Any?>, callback: AMSDKMeetingCallBack) {
        // Public entry for a fresh join. No clients are carried over, unlike the rejoin path.
        startJoinMeeting(configs, null, callback)
    }

    /**
     * Runs the join only from STATUS_IDLE and answers INVALID_INVOCATION for every other status.
     * From idle it records the configs, sets up logging and monitoring, and ends any earlier
     * manager that is still joining or joined. It then starts initMeeting.
     */
    private fun startJoinMeeting(configs: Map<String, Any?>, exitClientsMap: Map<String, AMSDKInternalMeetingClient>?, callback: AMSDKMeetingCallBack) {
        when (meetingStatus) {
            AMSDKMeetingStatus.STATUS_IDLE -> {
                // Saved before anything can fail, so that rejoinMeetingWhenFailed can replay the
                // same map.
                this.originalJoinConfigs = configs
                // 接管logger
                (configs["loggerPrinter"] as? AMSDKLoggerPrinter)?.let {
                    AMSDKLogger.init(it)
                }
                (configs["extraEventParams"] as? Map<String, String>)?.let {
                    AMSDKMonitor.appendExtCommonParams(it)
                }
                // Monitor recording is on during the join; onJoinedMeeting turns it off once the
                // join completes.
                AMSDKMonitor.enableRecord(true)

                // notify lastMeetingManager to leave meeting
                val lastMeetingManager = AMSDKInstanceHolder.lastMeetingManager
                // The earlier manager is ended with leave code "111", which dispatcherLeaveRoom
                // sends to its NORMAL_QUIT branch.
                if (lastMeetingManager != this) {
                    val lastManagerStatus = lastMeetingManager?.meetingStatus
                    if (lastManagerStatus == AMSDKMeetingStatus.STATUS_JOINED || lastManagerStatus == AMSDKMeetingStatus.STATUS_REJOINING || lastManagerStatus == AMSDKMeetingStatus.STATUS_JOINING) {
                        lastMeetingManager.realLeaveMeeting("111")
                    }
                }

                reportJoinMeeting(configs)

                // The delegate is set before the status changes, so errors raised during
                // initMeeting reach this caller.
                this.meetingCallback.delegate = callback
                // Must be set before initMeeting, because initMediaConnection rejects any status
                // other than STATUS_JOINING.
                meetingStatus = AMSDKMeetingStatus.STATUS_JOINING
                initMeeting(configs, exitClientsMap, object : AMSDKActionCallBack {
                    override fun onSuccess() {
                        meetingStatus = AMSDKMeetingStatus.STATUS_JOINING
                        // The bridge type is checked through meetingActionHandler, which
                        // initMediaConnection took from the bridge when the bridge also handles
                        // actions.
                        realJoinMeeting(meetingActionHandler is AMSDKEcologyClientMessageBridgeImpl)
                    }

                    override fun onFailed(errCode: String, msg: String?) {
                        // Any initializer failure, including an unsupported config, ends the
                        // meeting with INITIALIZE_FAILED instead of the code the initializer
                        // passed.
                        onErrorEndMeeting(AMSDKErrorCode.INITIALIZE_FAILED, msg)
                    }
                })
            }
            // STATUS_SIGNALING counts as still joining here, although notifySignalingChannelStatus
            // only sets it on a meeting that was already joined.
            AMSDKMeetingStatus.STATUS_JOINING, AMSDKMeetingStatus.STATUS_SIGNALING -> {
                callback.onError(AMSDKErrorCode.INVALID_INVOCATION, "joining meeting, please wait")
            }
            AMSDKMeetingStatus.STATUS_JOINED, AMSDKMeetingStatus.STATUS_REJOINING -> {
                callback.onError(AMSDKErrorCode.INVALID_INVOCATION, "meeting started already")
            }
            // A finished or failed manager cannot be reused from outside; rejoinMeetingWhenFailed
            // is the only path that sets the status back to idle.
            AMSDKMeetingStatus.STATUS_ERROR, AMSDKMeetingStatus.STATUS_FINISHED -> {
                callback.onError(AMSDKErrorCode.INVALID_INVOCATION, "meeting finished already, please create new AMSDKMeetingManager to start meeting")
            }
        }
    }

    /**
     * Sends the join parameters to the monitor and debug log as one JSON string.
     */
    private fun reportJoinMeeting(configs: Map<String, Any?>) {
        val invalidConfigKeys = arrayOf(
            "appContext", "eglBase", "networkClient", "loggerPrinter", "meetingToken"
        )
        // keys that hold objects or the token are left out of the reported config
        val monitorParams = mapOf(
            "config" to
                    json {
                        // Only keys outside invalidConfigKeys are added through the builder's to
                        // helper, with their values as given.
                        configs.forEach { (key, value) ->
                            if (key !in invalidConfigKeys) to(key, value)
                        }
                    }.toJSONString()
        )
        AMSDKLogger.d(TAG) { "join meeting with params:$monitorParams" }
        AMSDKMonitor.event("conference", "joinMeeting", monitorParams)
    }

    /**
     * For internal clients, video streaming is requested only when the client is not already
     * receiving video, so repeated unmute calls do not send it again. Any other client type always
     * gets the request.
     */
    private fun startRemotePlay(client: AMSDKMeetingClient) {
        if (client is AMSDKInternalMeetingClient) {
            if (!client.receiveVideoStatus()) {
                mediaConnection?.streamVideo(client.getUuid(), true)
            }
        } else {
            mediaConnection?.streamVideo(client.getUuid(), true)
        }
    }

    /**
     * Mirror of startRemotePlay. Internal clients are stopped only while they receive video; other
     * client types always are.
     */
    internal fun stopRemotePlay(client: AMSDKMeetingClient) {
        if (client is AMSDKInternalMeetingClient) {
            if (client.receiveVideoStatus()) {
                mediaConnection?.streamVideo(client.getUuid(), false)
            }
        } else {
            mediaConnection?.streamVideo(client.getUuid(), false)
        }
    }

    // endregion

    // region leave meeting
    override fun leaveMeeting() {
        // Cleared before leaving, so that a rejoin already scheduled by rejoinMeetingWhenFailed
        // stops instead of starting a new join.
        keepRejoinMeeting = false
        realLeaveMeeting()
    }

    /**
     * The default code "107" and the "111" used by startJoinMeeting both reach the else branch of
     * dispatcherLeaveRoom and finish with NORMAL_QUIT.
     */
    private fun realLeaveMeeting(leaveReason: String = "107") {
        dispatcherLeaveRoom(leaveReason, null, null)
        this.meetingCallback.stopMeetingCallBack()
    }

    /**
     * STATUS_SIGNALING, STATUS_JOINING and the end states all count as not joined.
     */
    internal fun isMeetingJoined(): Boolean {
        return meetingStatus == AMSDKMeetingStatus.STATUS_JOINED || meetingStatus == AMSDKMeetingStatus.STATUS_REJOINING
    }

    /**
     * Central exit path. An internal leave code maps either to a finish outcome, which calls
     * onMeetingFinish, or to an error outcome, which calls onError. Both set the end status and
     * release the manager, and the monitor gets the leaveRoom action afterwards. Codes with no
     * branch, for example "107", end with NORMAL_QUIT.
     */
    internal fun dispatcherLeaveRoom(
        internalLeaveCode: String,
        originalErrCode: String?,
        errMsg: String?
    ) {
        AMSDKLogger.i(TAG) {
            "dispatcherLeaveRoom code:$internalLeaveCode originalCode:$originalErrCode msg:$errMsg"
        }
        when (internalLeaveCode) {
            "100" -> {
                onErrorEndMeeting(AMSDKErrorCode.JOIN_MEETING_TIMEOUT, errMsg ?: "join meeting time out")
            }
            "102" -> {
                onFinishMeeting(AMSDKFinishCode.MEETING_CANCELLED, "meeting room destroyed")
            }
            "103" -> {
                onFinishMeeting(AMSDKFinishCode.HANGUP_BY_SERVER, errMsg)
            }
            "105" -> {
                onFinishMeeting(AMSDKFinishCode.REMOVED_FROM_MEETING, "user has been removed")
            }
            "106" -> {
                onFinishMeeting(AMSDKFinishCode.HANGUP_BY_SELF, errMsg)
            }
            "108" -> {
                // "108" depends on progress. After the meeting was joined it finishes with
                // SIGNALING_ERROR; before that it is an error with MEDIA_NEGOTIATION_FAILED. Both
                // messages carry the original code.
                if (isMeetingJoined()) {
                    onFinishMeeting(AMSDKFinishCode.SIGNALING_ERROR, "code:$originalErrCode msg:$errMsg")
                } else {
                    onErrorEndMeeting(AMSDKErrorCode.MEDIA_NEGOTIATION_FAILED, "code:$originalErrCode msg:$errMsg")
                }
            }
            "120" -> {
                onFinishMeeting(AMSDKFinishCode.SIGNALING_CONNECT_FAILED, errMsg)
            }
            "121" -> {
                onFinishMeeting(AMSDKFinishCode.SIGNALING_CONNECT_FAILED, errMsg)
            }
            "122" -> {
                // Same split as "108". A joined meeting finishes with SIGNALING_ERROR, while a
                // drop before joining, including during STATUS_SIGNALING, is
                // MEDIA_SERVER_CONNECT_FAILED.
                if (isMeetingJoined()) {
                    onFinishMeeting(AMSDKFinishCode.SIGNALING_ERROR, errMsg)
                } else {
                    onErrorEndMeeting(AMSDKErrorCode.MEDIA_SERVER_CONNECT_FAILED, errMsg)
                }
            }
            "123" -> {
                onFinishMeeting(AMSDKFinishCode.ICE_CONNECT_FAILED, errMsg)
            }
            "124" -> {
                onFinishMeeting(AMSDKFinishCode.ICE_CONNECT_FAILED, errMsg)
            }
            "125" -> {
                onFinishMeeting(AMSDKFinishCode.ICE_CONNECT_FAILED, errMsg)
            }
            "126" -> {
                onErrorEndMeeting(AMSDKErrorCode.ILLEGAL_PARAMETERS, errMsg)
            }
            "127" -> {
                onFinishMeeting(AMSDKFinishCode.SERVER_OVERLOAD, errMsg)
            }
            "431" -> {
                onErrorEndMeeting(AMSDKErrorCode.MEDIA_ROOM_LOCKED, errMsg ?: "room locked")
            }
            "432" -> {
                onErrorEndMeeting(AMSDKErrorCode.MEDIA_ROOM_FULL, errMsg ?: "room full")
            }
            "434" -> {
                onErrorEndMeeting(AMSDKErrorCode.MEDIA_ROOM_NOT_EXIST, errMsg ?: "room not exist")
            }
            "1121" -> {
                onErrorEndMeeting(AMSDKErrorCode.UNEXPECTED_STATUS, errMsg ?: "error status")
            }
            else -> {
                // Also reached by "107", "111" and any unknown code; errMsg is ignored here.
                onFinishMeeting(AMSDKFinishCode.NORMAL_QUIT, "normal quit")
            }
        }
        // Runs after the outcome, so the monitor action is sent when the manager has already been
        // released.
        reportLeaveRoomToMonitor(internalLeaveCode, originalErrCode, errMsg)
    }

    /**
     * Sets STATUS_ERROR before calling back; releaseMeetingManager sees an end status and keeps
     * it. The release is a full one, so configs, logger and the join timeout are cleared.
     */
    private fun onErrorEndMeeting(errorCode: AMSDKErrorCode, errorMsg: String? = null) {
        meetingStatus = AMSDKMeetingStatus.STATUS_ERROR
        this.meetingCallback.onError(errorCode, errorMsg ?: "")
        this.meetingCallback.stopMeetingCallBack()
        AMSDKMonitor.delegate.checkAndPrintJoinProcess("meetingError")
        releaseMeetingManager(false)
    }

    /**
     * Same order as onErrorEndMeeting, with STATUS_FINISHED and onMeetingFinish. The status set
     * here keeps releaseMeetingManager from changing it.
     */
    private fun onFinishMeeting(finishedCode: AMSDKFinishCode, msg: String?) {
        meetingStatus = AMSDKMeetingStatus.STATUS_FINISHED
        this.meetingCallback.onMeetingFinish(finishedCode, msg)
        this.meetingCallback.stopMeetingCallBack()
        AMSDKMonitor.delegate.checkAndPrintJoinProcess("meetingFinish")
        releaseMeetingManager(false)
    }

    // endregion

    // region rejoin
    private fun rejoinMeetingWhenFailed(internalLeaveCode: String, errorMsg: String?) {
        // Handles the signaling errors that allow a retry, 404 and 405 from onSignalError. While
        // attempts remain, it keeps the current clients, does a partial release and schedules
        // startJoinMeeting on the main thread after DEFAULT_REJOIN_THRESHOLD milliseconds.
        // Otherwise the meeting ends through leave code "108".
        AMSDKLogger.i(TAG) { "rejoin meeting when failed, code:$internalLeaveCode msg:$errorMsg" }

        AMSDKMonitor.action(
            "conference", "rejoinRoom", mapOf(
                "level" to "info",
                "causeCode" to internalLeaveCode,
                "errorMsg" to errorMsg
            )
        )

        val delegate = this.meetingCallback.delegate
        val originalConfigs = this.originalJoinConfigs
        // A retry needs the caller's delegate and the saved configs. rejoinTimes is checked before
        // it is incremented, so at most five rejoins follow the first join, matching the
        // constant's note.
        if (delegate != null && originalConfigs != null && rejoinTimes < MAX_REJOIN_TIMES) {
            // Taken before the release, since releaseMeetingManager releases the member manager.
            // The map is passed on so that initMediaConnection can seed the new member manager.
            val exitClientsMap = this.memberManager.getClientMapsWhenRelease()
            // needRejoin keeps originalJoinConfigs, meetingConfigs, the logger and the current
            // status.
            releaseMeetingManager(true)
            AMSDKSchedulerUtils.scheduleMain({
                // 如果是用户手动leave 则不重新加入
                if (!keepRejoinMeeting) {
                    // A leave or finish during the delay cancels the retry here. The partial
                    // release kept the timeout reference, so it is cleared now.
                    stopJoinRoomTimeoutTask()
                } else {
                    rejoinTimes++
                    this.meetingCallback.startRejoinMeeting()
                    // Set back to idle because startJoinMeeting only proceeds from STATUS_IDLE.
                    meetingStatus = AMSDKMeetingStatus.STATUS_IDLE
                    startJoinMeeting(originalConfigs, exitClientsMap, delegate)
                }
            }, DEFAULT_REJOIN_THRESHOLD)
        } else {
            // When retries are used up or the configs or delegate are missing, the signaling code
            // goes in as originalErrCode, and "108" picks finish or error by whether the meeting
            // was joined.
            dispatcherLeaveRoom("108", internalLeaveCode, "media connection failed")
        }
    }

    /**
     * Tears down everything the join set up: device hooks, handler state, the initializer, the
     * bridge, members, media and HD state. With needRejoin true, the saved configs, meeting
     * configs, logger and status survive for the next attempt. With false, the status becomes
     * STATUS_FINISHED unless it is already an end status.
     */
    private fun releaseMeetingManager(needRejoin: Boolean = false) {
        if (meetingConfigs.monitorScreenStatusForCamera) {
            (AMSDKDeviceManager.getManager(meetingConfigs.appContext) as AMSDKDeviceManagerImpl).stopAutoCameraStatusHandle()
        }
        val deviceManager = AMSDKDeviceManager.getManager(meetingConfigs.appContext) as? AMSDKDeviceManagerImpl
        if (deviceManager != null) {
            mediaConnection?.audioManager?.removeAudioManagerEvents(deviceManager.getAudioEvents())
        }
        // a rejoin keeps the current status
        if (meetingStatus != AMSDKMeetingStatus.STATUS_FINISHED
            && meetingStatus != AMSDKMeetingStatus.STATUS_ERROR && !needRejoin) {
            meetingStatus = AMSDKMeetingStatus.STATUS_FINISHED
        }
        isSwitchingCamera.set(false)
        lastSwitchCameraTimeStamp = 0L
        meetingActionHandler = null
        // The timeout task is cancelled on every release. Only a full release also drops the
        // reference, through stopJoinRoomTimeoutTask.
        joinRoomTask?.cancel()
        meetingCallbackHandler.release()
        meetingConfigs.meetingInitializer?.cancel()
        if (!needRejoin) {
            stopJoinRoomTimeoutTask()
        }
        // The bridge and member manager are released before the media connection is disconnected
        // and set to null.
        clientMessageBridge?.disconnect()
        clientMessageBridge = null
        memberManager.release()
        mediaConnection?.stopAECDump()
        mediaConnection?.disconnect()
        mediaConnection = null
        hDManager.release()
        hostManagerImpl.release()
        // Only a full release clears the configs and the logger, because a rejoin needs them for
        // the next startJoinMeeting.
        if (!needRejoin) {
            originalJoinConfigs = null
            meetingConfigs.release()
            AMSDKLogger.destroy()
        }
    }

    /**
     * Ends the meeting for everyone. It asks the action handler to hang up all members with the
     * publisher's user id, or an empty id when that is null, then releases. Unlike
     * dispatcherLeaveRoom, it does not call onMeetingFinish on the callback.
     */
    open override fun finishMeeting() {
        keepRejoinMeeting = false
        val publisher = publisherClient
        if (publisher != null) {
            meetingActionHandler?.hangUpAll(publisher.userId ?: "", null)
        }
        AMSDKMonitor.delegate.checkAndPrintJoinProcess("meetingFinish")
        // releaseMeetingManager sets STATUS_FINISHED unless the status is STATUS_ERROR; the
        // assignment after it sets FINISHED in that case too.
        releaseMeetingManager()
        meetingStatus = AMSDKMeetingStatus.STATUS_FINISHED
        meetingCallback.stopMeetingCallBack()
    }

    override val status: AMSDKMeetingStatus get() {
        return meetingStatus
    }

    /**
     * Returns the requested meeting attribute, or null for unknown keys. "meetingId" and
     * "meetingUuid" both return the meeting uuid from the common config.
     */
    open override fun getAttribute(key: String): Any? {
        var attribute: Any? = null
        // a config that is not ready yet leaves the attribute null
        when (key) {
            "meetingId" -> try {
                attribute = meetingConfigs.commonConfig.meetingUuid
            } catch (e: Exception) {
            }
            "meetingInfo" -> try {
                attribute = meetingConfigs.meetingInfo
            } catch (e: Exception) {
            }
            "meetingUuid" -> try {
                attribute = meetingConfigs.commonConfig.meetingUuid
            } catch (e: Exception) {
            }
            "meetingInfoStr" -> try {
                attribute = meetingConfigs.meetingInfoStr
            } catch (e: Exception) {
            }
            "pstnPhoneNum" -> return clientConfigs["pstnPhoneNum"]
        }
        return attribute
    }

    /**
     * Without a publisher the message is dropped and callback is never called.
     */
    open override fun sendChatMessage(msg: AMSDKChatMessage, callback: AMSDKActionCallBack?) {
        val publisher = publisherClient ?: return
        meetingActionHandler?.sendMeetingMessage(publisher.uuid, msg, AMSDKActionMainThreadCallBack(callback))
    }

    override val isMCU: Boolean get() {
        return meetingConfigs.isMcu
    }

    override val isHostEnabled: Boolean get() {
        return meetingHostEnabled
    }

    override val isMeetingLocked: Boolean get() {
        return meetingLocked
    }

    override val creatorClient: AMSDKMeetingClient? get() {
        return memberManager.getCreator()
    }

    open override fun getClient(uuid: String?): AMSDKMeetingClient? {
        return memberManager.getClient(uuid)
    }

    override val publisherClient: AMSDKMeetingClient? get() {
        return memberManager.getPublisherClient()
    }

    override val allClients: List<AMSDKMeetingClient> get() {
        return memberManager.getAllClients()
    }

    override val onlineClients: List<AMSDKMeetingClient> get() {
        return memberManager.getOnlineClients()
    }

    /**
     * Starts screen capture for the publisher, with a MediaProjection stop callback. Without a
     * publisher, an error is reported only when no share is running. Without a connection an error
     * is reported, and a share that is already running makes the call return silently. A false
     * result from startScreenShare reports an error followed by STOPPED.
     */
    open override fun startShareScreen(screenCaptureIntent: Intent) {
        val publisher = publisherClient
        val mediaConnection = this.mediaConnection
        if (publisher == null) {
            if (mediaConnection == null || !mediaConnection.isScreenSharing) {
                meetingCallback.onShareScreenError(AMSDKErrorCode.ILLEGAL_PARAMETERS.name, "get empty publisher")
            }
            return
        }

        if (mediaConnection == null) {
            meetingCallback.onShareScreenError(AMSDKErrorCode.ILLEGAL_PARAMETERS.name, "get empty mediaConnection")
            return
        }
        if (mediaConnection.isScreenSharing) {
            return
        }
        // Runs when the projection stops from outside the meeting code. stopShareScreen tears the
        // share down, then the listener gets an error and STOPPED.
        val callBack = object : MediaProjection.Callback() {
            override fun onStop() {
                super.onStop()
                stopShareScreen()
                meetingCallback.onShareScreenError(AMSDKErrorCode.UNEXPECTED_STATUS.name, "media projection stopped")
                meetingCallback.onShareScreenStatusChange(AMSDKShareScreenStatus.STOPPED)
            }
        }
        val res = mediaConnection.startScreenShare(screenCaptureIntent, meetingConfigs.appContext, publisher.uuid, callBack)
        if (res) {
            meetingCallback.onShareScreenStatusChange(AMSDKShareScreenStatus.STARTED)
        } else {
            meetingCallback.onShareScreenError(AMSDKErrorCode.UNEXPECTED_STATUS.name, "internal unknown error")
            meetingCallback.onShareScreenStatusChange(AMSDKShareScreenStatus.STOPPED)
        }
    }

    override val isSharingScreen: Boolean get() {
        return mediaConnection?.isScreenSharing?:false
    }

    /**
     * Returns silently without a publisher. Otherwise STOPPED is reported even when
     * mediaConnection is null.
     */
    open override fun stopShareScreen() {
        val publisher = publisherClient
        if (publisher == null) {
            return
        }
        mediaConnection?.stopScreenShare(publisher.uuid, meetingConfigs.commonConfig.supportVideo)
        meetingCallback.onShareScreenStatusChange(AMSDKShareScreenStatus.STOPPED)
    }

    /**
     * Delegates to AMSDKHDManager, which keeps a single HD feed id at a time.
     */
    open override fun enableHDVideo(client: AMSDKMeetingClient, enable: Boolean) {
        hDManager.enableHDVideo(client.uuid, enable)
    }

    /**
     * True only while joined, with video supported and the beauty flag read from the media
     * configs.
     */
    override val isBeautifierAvailable: Boolean get() {
        if (isMeetingJoined() && meetingConfigs.commonConfig.supportVideo) {
            return meetingConfigs.enableBeautify
        }
        return false
    }

    open override fun openBeautifier(open: Boolean) {
        mediaConnection?.openBeautifier(open)
    }

    override val isBeautifierOpened: Boolean get() {
        return mediaConnection?.isBeautifierOpened ?: false
    }

    /**
     * Turns video on or off for one client and returns whether the request was applied. Without
     * video support, only a publisher turning video off or a screen share client passes; a remote
     * client being enabled, for example, returns false. With no media stream yet, listeners still
     * get a video event and the call returns false.
     */
    internal fun enableVideo(client: AMSDKInternalMeetingClient, actionSource: String, enable: Boolean): Boolean {
        //if video is not supported, only a publisher turning video off or a screen share client goes on
        if (!meetingConfigs.commonConfig.supportVideo && ((!client.isPublisher || enable) && client.clientType != AMSDKClientType.TYPE_SCREEN_SHARE)) {
            AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK", {"enableVideo fail, support video is false"})
            return false
        }
        AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK", {"enableVideo $actionSource, client: $client trying to enable? $enable"})
        val uuid = client.uuid
        val mediaStream = client.getMediaStream()
        if (mediaStream == null) {
            AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK", {"enableVideo fail, stream not ready yet, client: $client"})
            memberManager.dispatchVideoEvent(client)
            return false
        }
        // The publisher always reaches streamVideo. Other clients reach it only when the requested
        // state differs from their receive status, which is then updated.
        if (client.isPublisher || (client.receiveVideoStatus() != enable)) {
            mediaConnection?.streamVideo(uuid, enable)
            client.updateReceiveVideoStatus(enable)
        }
        // The video event is also sent on success, so listeners see the new state in every applied
        // case.
        memberManager.dispatchVideoEvent(client)
        return true
    }

    /**
     * Like muteAudio, but it sends muteAudioAdvice to the action handler. For the publisher, the
     * local sending change and device message are applied before the request.
     */
    internal fun requestAudioMute(client: AMSDKMeetingClient, isMute: Boolean, callBack: AMSDKActionCallBack?, immediateSyncPublish: Boolean = true) {
        val clientUUID = client.uuid
        val name = client.name
        AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK", {"request mute for $name, mute: $isMute"})
        val eventArgs = mapOf<String, String?>("to" to name, "topic" to "action", "level" to "info")
        if (isMute) {
            AMSDKMonitor.event("conference", "askMute", eventArgs)
        } else {
            AMSDKMonitor.event("conference", "askUnmute", eventArgs)
        }
        if (client.isPublisher) {
            mediaConnection?.setAudioEnable(!isMute)
            if (immediateSyncPublish) {
                val mDevice = (client as AMSDKInternalMeetingClient).getUser()?.deviceList?.takeIf { !it.isNullOrEmpty() }
                // Uses the first listed device type; an empty or missing list falls back to 3.
                val mDeviceType = mDevice?.get(0)?.deviceType ?: 3
                val deviceMsg = AMSDKDeviceMsg(2, mDeviceType, mic = isMute, userUuid = client.uuid)
                memberManager.onDeviceMsg(deviceMsg, null)
            }
        }
        // Sent for every client, the publisher included.
        meetingActionHandler?.muteAudioAdvice(clientUUID, isMute, callBack)
    }

    private val TAG = "AMSDKMeetingManager"

    /**
     * Module name given to AMSDKMonitor for the actions below.
     */
    private val MODULE = "conference"

    /* ****************** 会议操作操作 ('muteAudio'/'muteVideo') ****************** */

    /**
     * @param isMute 操作后 client 媒体状态
     */
    internal fun muteAudio(
        client: AMSDKMeetingClient,
        isMute: Boolean,
        operation: String,
        callBack: AMSDKActionCallBack?,
        immediateSyncPublish: Boolean = true
    ) {
        // Sends the mute to the action handler. For the publisher it also switches local audio
        // sending. Unless immediateSyncPublish is false, it feeds a local type-2 device message
        // into the member manager, so the client state updates without waiting for the server.
        val clientUuid: String = client.uuid
        val clientDisplayName: String = client.name

        AMSDKLogger.info(TAG) {
            "muteAudio: client $clientDisplayName, isMute $isMute, operation $operation"
        }

        val params: Map<String, String> = mapOf<String, String>(
            "to" to clientDisplayName,
            "topic" to "action",
            "level" to "info",
            "operation" to operation,
        )
        if (isMute) {
            AMSDKMonitor.event(MODULE, "mute", params)
        } else {
            AMSDKMonitor.event(MODULE, "unmute", params)
        }


        // A user-triggered change is stored as the value that AUDIOFOCUS_GAIN later restores.
        if ("user" == operation) {
            autoAdjustAudioEnableRecord = isMute
        }

        // The server request goes out before the publisher's local change below.
        meetingActionHandler?.muteAudio(clientUuid, isMute, callBack)

        if (client.isPublisher) {
            //start mute(stop) publish
            mediaConnection?.setAudioEnable(!isMute)

            //本地Client媒体状态更新
            if (immediateSyncPublish) {
                // The publisher's first device type, falling back to 3 for an empty or missing
                // list.
                val clientDeviceType = (client as AMSDKInternalMeetingClient).getUser()?.deviceList?.let {
                    if (it.isEmpty()) {
                        3
                    } else {
                        it[0].deviceType
                    }
                } ?: 3

                //同步操作本地 member-manager 中 memberInfo 信息
                memberManager.onDeviceMsg(
                    AMSDKDeviceMsg(
                        type = 2,
                        selectedDevice = clientDeviceType,
                        userUuid = client.uuid,
                        audioSrcMute = isMute,
                        isLocal = true
                    ),
                    null
                )
            }
        }
    }

    /**
     * Needs the self member uuid. Without it, no event is sent and callback is never called.
     */
    override fun muteAllClients(callback: AMSDKActionCallBack?) {
        memberManager.selfMemberUuid?.let {
            AMSDKMonitor.event(MODULE, "muteAll", null)
            meetingActionHandler?.muteAllAudio(it, AMSDKActionMainThreadCallBack(callback))
        }
    }

    /**
     * Mutes or unmutes video for one client. Rendering is stopped or started for the client. For
     * the publisher, camera capture also changes when permission is granted, and a local type-3
     * device message updates its state. The action handler is told last, for every client that
     * passes the video support check.
     */
    internal fun muteVideo(
        client: AMSDKMeetingClient,
        isMute: Boolean,
        operation: String,
        callBack: AMSDKActionCallBack?,
        immediateSyncPublish: Boolean = true
    ) {
        // The first branch is empty: with video supported, every client continues. Without it,
        // only a publisher muting or a screen share client continues.
        if (meetingConfigs.commonConfig.supportVideo) {
            //如果是摄像头或者是屏幕共享需要操作，否则忽略
        } else if (!(client.isPublisher && isMute) && !(client.clientType == AMSDKClientType.TYPE_SCREEN_SHARE)) {
            AMSDKLogger.debug(TAG) {
                "client isn't video source，so don't do that"
            }
            return
        }

        val clientDisplayName: String = client.name

        AMSDKLogger.info(TAG) {
            "muteVideo: client $clientDisplayName, isMute $isMute"
        }

        val clientUuid: String = client.uuid
        val params: Map<String, String> = mapOf<String, String>(
            "to" to clientDisplayName,
            "level" to "info",
            "operation" to operation
        )

        // startRemotePlay and stopRemotePlay run for every client, the publisher included.
        if (isMute) {
            AMSDKMonitor.event(MODULE, "muteVideo", params)
            // 取消远端渲染
            stopRemotePlay(client)
        } else {
            AMSDKMonitor.event(MODULE, "unmuteVideo", params)
            startRemotePlay(client)
        }

        // 操作的对象为 publisher
        val isPublisher = memberManager.isPublisher(clientUuid)
        // Here the member manager decides by uuid whether the client is the publisher, instead of
        // client.isPublisher.
        if (isPublisher) {
            // Without camera permission the capture stays as it is, but the local device message
            // below is still sent.
            if (AMSDKSystemUtils.hasCameraPermission(meetingConfigs.appContext)) {

                AMSDKLogger.warn(TAG) {
                    "camera permission granted, camera capture isMute $isMute"
                }

                if (isMute) {
                    mediaConnection?.stopCameraCapture()
                } else {
                    mediaConnection?.startCameraCapture()
                }
            } else {

                AMSDKLogger.warn(TAG) {
                    "no camera permission, camera capture unchanged"
                }
            }

            if (immediateSyncPublish) {
                val clientDeviceType = (client as AMSDKInternalMeetingClient).getUser()?.deviceList?.let {
                    if (it.isEmpty()) {
                        3
                    } else {
                        it[0].deviceType
                    }
                } ?: 3

                //本地Client媒体状态更新
                memberManager.onDeviceMsg(
                    AMSDKDeviceMsg(
                        type = 3,
                        videoSrcMute = isMute,
                        selectedDevice = clientDeviceType,
                        userUuid = client.uuid,
                        isLocal = true
                    ),
                    null
                )
            }
        }

        // Sent after all local changes, for publisher and remote clients alike.
        meetingActionHandler?.muteVideo(clientUuid, isMute, callBack)
    }

    /* ****************** 会议邀请管理 ('hangUp'/'call') ****************** */

    internal fun hangUp(client: AMSDKMeetingClient, callBack: AMSDKActionCallBack?) {
        // Only internal clients can be hung up; any other type fails at once with
        // UNEXPECTED_STATUS.
        if (client !is AMSDKInternalMeetingClient) {
            callBack?.onFailed(
                AMSDKErrorCode.UNEXPECTED_STATUS.name,
                "client illegal with type ${client::class.java}"
            )
            return
        }

        // 挂断未在线（正在振铃）的 client 时取消其振铃状态
        if (!client.isOnline) {
            memberManager.cancelRingingStatus(client)
        }

        // Hanging up the publisher ends this meeting locally. Rejoins stop and a full release sets
        // STATUS_FINISHED, without calling callBack or onMeetingFinish.
        if (client.isPublisher) {
            keepRejoinMeeting = false
            AMSDKMonitor.delegate.checkAndPrintJoinProcess("meetingFinish")
            releaseMeetingManager()
        } else {
            AMSDKMonitor.action(MODULE, "hangupInConference", mapOf<String, String>(
                "callee" to client.name,
                "level" to "info"
            ))

            meetingActionHandler?.hangUp(client, callBack)
        }
    }

    /**
     * Calls an internal client into the meeting. The client is marked as ringing before the
     * request, so the member list shows it at once, and the mark is removed again if the request
     * fails.
     */
    internal fun call(
        client: AMSDKMeetingClient,
        type: AMSDKCallType,
        callBack: AMSDKActionCallBack?
    ) {
        if (client !is AMSDKInternalMeetingClient) {
            callBack?.onFailed(
                AMSDKErrorCode.UNEXPECTED_STATUS.name,
                "client illegal with type ${client::class.java}"
            )
            return
        }

        // 呼叫前先将 client 标记为振铃状态
        memberManager.onStartCallRinging(client)

        AMSDKMonitor.action(MODULE, "callInConference", mapOf<String, String>(
            "callee" to client.uuid,
            "level" to "info"
        ))

        meetingActionHandler?.call(
            client,
            type,
            object : AMSDKActionCallBack {
                override fun onSuccess() {
                    callBack?.onSuccess()
                }

                // The failure is passed to the caller before the ringing mark is removed.
                override fun onFailed(errCode: String, errorMsg: String?) {
                    callBack?.onFailed(errCode, errorMsg)

                    // 本地操作呼叫，异常移除
                    memberManager.cancelRingingStatus(client)
                }
            }
        )
    }

    /**
     * 开启入会超时机制
     */
    private fun startJoinRoomTimeoutTask() {
        // Restarting cancels any earlier task, so only one timeout is pending, and each join
        // attempt, a rejoin included, gets the full 60000 ms.
        AMSDKLogger.debug(TAG) { "[${hashCode()}] startJoinRoomTimeoutTask" }
        joinRoomTask?.cancel()
        //入会超时
        joinRoomTask = AMSDKSchedulerUtils.scheduleMainForTask({
            // Fires on the main thread. If the meeting is still not joined, it ends with leave
            // code "100", which maps to JOIN_MEETING_TIMEOUT.
            if (!isMeetingJoined()) {
                dispatcherLeaveRoom(
                    "100",
                    null,
                    "join meeting timeout"
                )

                // Reported after the meeting has ended, so isEnteringMeeting in this error is "0".
                reportTimeOutError()
            }
        }, 60000L)
    }

    private fun reportTimeOutError() {
        val errorInfo = HashMap<String, String>()
        setBaseConferenceInfoForError(errorInfo)
        errorInfo["errMsg"] = "timeout"
        AMSDKMonitor.error(MODULE, "signalError", errorInfo)
    }

    /**
     * Fills the fields shared by error events; isEnteringMeeting is "1" only for STATUS_JOINED or
     * STATUS_REJOINING.
     */
    private fun setBaseConferenceInfoForError(errorInfo: MutableMap<String, String>) {
        errorInfo["level"] = "error"
        errorInfo["module"] = MODULE
        errorInfo["isEnteringMeeting"] =
            (if (isMeetingJoined()) "1" else "0")
    }

    /**
     * 移除入会超时状态
     */
    private fun stopJoinRoomTimeoutTask() {
        AMSDKLogger.debug(TAG) { "[${hashCode()}] stopJoinRoomTimeoutTask" }
        // Does nothing when there is no task. Otherwise the task is cancelled if still pending,
        // and the reference is dropped.
        joinRoomTask?.run {
            if (!this.isCanceled) {
                cancel()
            }
            joinRoomTask = null
        }
    }

    private fun reportLeaveRoomToMonitor(
        code: String?,
        originalCode: String?,
        errMsg: String?
    ) {
        AMSDKMonitor.action(MODULE, "leaveRoom", mapOf<String, String?>(
            "causeCode" to code,
            "originalCode" to originalCode,
            "errMsg" to errMsg
        ))

        AMSDKLogger.info(TAG) {
            "leaveRoom: code is $code, originalCode is $originalCode, errMsg is $errMsg"
        }
    }

    /**
     * Runs each time the peer ICE connection reports connected. The timeout always stops. The
     * status change, callbacks and join report happen only when the meeting was not already
     * joined, so an ICE reconnect on a joined meeting reports no second join.
     */
    private fun onJoinedMeeting() {
        val hasJoined = isMeetingJoined()
        AMSDKLogger.debug("AMSDKMeetingManager", "AliMeetingSDK") { "onJoinedMeeting, hasJoined: $hasJoined" }
        stopJoinRoomTimeoutTask()
        if (!hasJoined) {
            meetingStatus = AMSDKMeetingStatus.STATUS_JOINED
            meetingCallback.onMeetingJoined()
            hostManagerImpl.onMeetingJoined()
            AMSDKMonitor.delegate.checkAndPrintJoinProcess("meetingJoin")
            AMSDKMonitor.enableRecord(false)
            reportJoinRoomSuccessToMonitor()
        }
    }

    /**
     * Sends the enterRoom action and adds the HTTP client library's user agent when reflection can
     * read it.
     */
    private fun reportJoinRoomSuccessToMonitor() {
        val publisherClient = this.publisherClient
        var okhttpVersion: String? = null
        // The static userAgent method is looked up by name. A missing class or method, or a
        // non-string result, gives false and leaves okhttpVersion null.
        val isInstall = try {
            val versionClass = Class.forName("okhttp3.internal.Version")
            val method = versionClass.getMethod("userAgent")
            method.invoke(versionClass).run {
                okhttpVersion = this as? String
                okhttpVersion != null
            }
        } catch (e: Exception) {
            false
        }
        // okhttpVersion is non-null here, because isInstall is true only when the value was a
        // string. An exception thrown inside is swallowed, and then no enterRoom action is sent.
        if (isInstall) {
            try {
                AMSDKMonitor.action("conference", "enterRoom", mapOf("level" to "info", "buildId" to "14117280", "okhttpVersion" to okhttpVersion!!, "isMaster" to (publisherClient?.isHost()?.toString() ?: "")))
            } catch (e: Exception) {
            }
        }
        AMSDKLogger.debug("AMSDKMeetingManager", "AliMeetingSDK") { "reportJoinRoomSuccessToMonitor, okhttpVersion: $okhttpVersion" }
        // Report without the version, used only when the lookup failed.
        if (!isInstall) {
            AMSDKMonitor.action("conference", "enterRoom", mapOf("level" to "info", "buildId" to "14117280", "isMaster" to (publisherClient?.isHost()?.toString() ?: "")))
        }
    }

    /**
     * Returns 1 when memberManager.isCiscoDevice is true for the stream id and 0 otherwise; used
     * as the device type of stream-driven device messages.
     */
    private fun getDeviceType(mediaStream: AMRTCMediaStream): Int {
        return if (memberManager.isCiscoDevice(mediaStream.streamId)) 1 else 0
    }

    /**
     * Only MCU and screen share streams are handled on unsubscribe; for other streams the client
     * lookup only feeds the log line.
     */
    private fun handleUnSubscribe(mediaStream: AMRTCMediaStream) {
        val client = memberManager.getClient(mediaStream.streamId)
        AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK") { "handleUnSubscribe, client: $client" }
        if (AMSDKMeetingDevice.isMcuStream(mediaStream.streamId)) {
            memberManager.onMcuUnSubscribe(mediaStream)
            return
        } else if (AMSDKMeetingDevice.isSharingScreen(mediaStream.streamId)) {
            memberManager.onScreenShareStop(mediaStream)
            reportShareInConference(memberManager.getShareId(mediaStream.streamId), false)
            return
        }
    }

    /**
     * Attaches a newly subscribed stream to its client and updates state. MCU and screen share
     * streams go to their own handlers. Any other stream produces a type-5 device message with
     * video and a type-7 network message, then onStreamStatusChange when the client is known.
     */
    private fun handleSubscribe(mediaStream: AMRTCMediaStream) {
        var client = memberManager.getClient(mediaStream.streamId)
        AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK") { "handleSubscribe, client: $client, streamId: ${mediaStream.streamId}" }
        client?.setMediaStream(mediaStream)
        if (AMSDKMeetingDevice.isMcuStream(mediaStream.streamId)) {
            memberManager.onMcuComing(mediaStream)
            return
        } else if (AMSDKMeetingDevice.isSharingScreen(mediaStream.streamId)) {
            // A share from anyone other than the publisher, arriving while a local share runs,
            // stops the local share before the new one is registered.
            if ((client == null || !client.isPublisher()) && isSharingScreen) {
                stopShareScreen()
            }
            memberManager.onScreenShareStart(mediaStream)
            reportShareInConference(memberManager.getShareId(mediaStream.streamId), true)
            return
        }
        memberManager.onDeviceMsg(AMSDKDeviceMsg(5, getDeviceType(mediaStream), streamId = mediaStream.streamId, withVideo = true), mediaStream)

        // Quality is clamped by status through checkNetWorkQuality. A WEAK stream reporting a
        // grade at or above the default, for example, is shown as GRADE_TWO.
        val netStatus = Companion.covertNetStatus(mediaStream.netStatus)
        val netGrade = Companion.checkNetWorkQuality(mediaStream.netGrade, netStatus)
        memberManager.onDeviceMsg(AMSDKDeviceMsg(7, getDeviceType(mediaStream), streamId = mediaStream.streamId, netGrade = netGrade, netStatus = netStatus), mediaStream)
        if (client != null) meetingCallback.onStreamStatusChange(client, true)
    }

    /**
     * Skips the event when the share id already belongs to a member. Otherwise it reports whether
     * the share started or stopped.
     */
    private fun reportShareInConference(shareId: String, start: Boolean) {
        if (memberManager.hasMember(shareId)) {
            AMSDKLogger.debug("AMSDKMeetingManager", "AliMeetingSDK") { "reportShareInConference, share already in conference" }
            return
        }
        AMSDKMonitor.event(
                "conference", "projectLoaded",
                hashMapOf("level" to "info", "projectId" to shareId, "start" to start.toString())
        )
    }

    /**
     * The device change runs on the main thread. Callers on other threads get it scheduled there
     * instead of run at once.
     */
    fun changeAudioOutput(audioDevice: AMRTCAudioManager.AudioDevice?) {
        if (AMSDKSchedulerUtils.isInMainThread()) {
            mediaConnection?.changeAudioOutputDevice(audioDevice)
        } else {
            AMSDKSchedulerUtils.scheduleMain({
                mediaConnection?.changeAudioOutputDevice(audioDevice)
            })
        }
    }

    fun isSpeakerEnabled(): Boolean = mediaConnection?.isSpeakerEnabled() ?: false

    /**
     * Switches to the camera at index, or passes -1 when called from the overload. It refuses
     * without video support or camera permission. A call during a running switch is refused only
     * within 1500 ms of the last accepted one: a switch starting at 0 ms blocks another at 800 ms,
     * but one at 1600 ms goes through even if the first has not reported back.
     */
    internal fun switchCamera(index: Int, callBack: AMRTCMediaFactory.SwitchDeviceCallBack?) {
        if (!meetingConfigs.commonConfig.supportVideo || !AMSDKSystemUtils.hasCameraPermission(meetingConfigs.appContext)) {
            callBack?.onDeviceSwitchCompleted(false, -1, "video not support for current meeting, or camera permission not granted")
            return
        }
        val currentTimeStamp = System.currentTimeMillis()
        // compareAndSet fails only when a switch is already running. The flag then stays true
        // until the running switch's callback clears it.
        if (!isSwitchingCamera.compareAndSet(false, true)
            && (currentTimeStamp - lastSwitchCameraTimeStamp) < 1500
        ) { // 两次切换间隔小于1500ms，暂不允许
            callBack?.onDeviceSwitchCompleted(false, -1, "camera is switching")
        } else {
            // Also reached when compareAndSet failed but 1500 ms have passed since the last
            // accepted switch.
            lastSwitchCameraTimeStamp = currentTimeStamp
            mediaConnection?.changeVideoInputDevice(index, object : AMRTCMediaFactory.SwitchDeviceCallBack {
                override fun onDeviceSwitchCompleted(success: Boolean, deviceIndex: Int, errorMsg: String?) {
                    // Cleared before the caller is told, so the caller can start another switch
                    // from its own callback.
                    isSwitchingCamera.set(false)
                    callBack?.onDeviceSwitchCompleted(success, deviceIndex, errorMsg)
                }
            })
        }
    }

    /**
     * Passes -1 as the camera index.
     */
    internal fun switchCamera(callBack: AMRTCMediaFactory.SwitchDeviceCallBack?) {
        switchCamera(-1, callBack)
    }

    fun isCameraOpen(): Boolean = mediaConnection?.isCameraOpen() ?: false

    /**
     * Returns -1 when there is no connection.
     */
    fun getCurrentInputCameraIndex(): Int = mediaConnection?.getCurrentVideoInputIndex() ?: -1

    internal fun isSupportVideo(): Boolean {
        return meetingConfigs.commonConfig.supportVideo
    }

    internal fun startPlayAudio(filePath: String){
        mediaConnection?.startPlayAudio(filePath)
    }

    override fun getSDKVersion(): String {
        return "1.0.1.14"
    }

    /**
     * One listener object handed to the media connection, the local stream, the member manager and
     * the message bridge; it routes their events back into the outer manager. Its only own state
     * is the signaling-reconnect flag and delay task, which release clears.
     */
    inner class ConferenceCallBackHandler : AMRTCMediaConnectionEventCallback,AMRTCMediaStreamController, AMRTCMediaStreamEventCallback, AMSDKClientStatusChangeListener, OnlineUserChangeListener,AMSDKClientMessageObserver {
        internal val manager: AMSDKMeetingManagerImpl get() = this@AMSDKMeetingManagerImpl


        /**
         * Decides per stream whether the connection should disable its video. Without video
         * support, every stream is disabled.
         */
        override fun shouldDisableVideo(streamId: String): Boolean {
            // With video supported, only unvalidated Cisco devices keep their video
            return if (meetingConfigs.commonConfig.supportVideo) {
                !(AMSDKMeetingDevice.isNotValidateUser(streamId) && memberManager.isCiscoDevice(streamId))
            } else {
                true
            }
        }

        override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
            meetingCallback.onClientListChange(list, event)
        }

        /**
         * Null until the first signaling change, then the last reported connecting state; the
         * delayed task reads it.
         */
        private var signalChannelConnecting : Boolean? = null

        /**
         * Pending 2000 ms task that moves the status to STATUS_SIGNALING.
         */
        private var connectingDelayTask : AMSDKSchedulerUtils.AMSDKTask? = null

        override fun onChatMessage(msg: AMSDKChatMessage){
            meetingCallback.onChatMessage(msg, getClient(msg.originMemberUUID))
        }

        override fun onLocalStream(stream: AMRTCMediaStream?) {
        }

        /**
         * A mute request is forwarded only when it targets the publisher and its sender is a known
         * client.
         */
        override fun onMuteRequest(msg: AMSDKMuteRequest) {
            if (TextUtils.equals(
                    msg.targetMemberUUID,
                    publisherClient?.uuid
                )
            ) {
                (getClient(msg.originMemberUUID))?.let {
                    meetingCallback.onReceiveAudioMute(it, msg.mute)
                }
            } else {
                AMSDKLogger.debug("AMSDKMeetingManager") {
                    "receive mute msg not self: $msg"
                }
            }
        }

        override fun onClose() {
        }

        override fun onDestroy() {
        }

        /**
         * Acknowledges the command with its messageId over the message channel, then hands the
         * body to the callback. Without a bridge or channel, no acknowledgement is sent but the
         * body is still delivered.
         */
        override fun onCustomCommand(messageId: String, body: String?) {
            clientMessageBridge?.msgChannel()
                ?.sendMessage(AMSDKChannelMsgBody("meeting_control", "appointmentcustomcommand", json { to("messageId", messageId) }), null)

            meetingCallback.onReceiveMeetingCommand(body)
        }

        override fun onClientStatusChange(
            client: AMSDKMeetingClient,
            event: AMSDKStatusEvent
        ) {
            meetingCallback.onClientStatusChange(client, event)
        }

        override fun onLocalMediaStreamAdd(options: AMRTCMediaStreamOptions?) {
        }

        /**
         * Passes user lists to the member manager. For type 0 it records meeting.memberList
         * success, checks that the publisher is online and starts the volume polling loop on the
         * main thread. Exceptions are logged and not rethrown.
         */
        override fun onUserMsg(type: Int, message: List<AMSDKUserMsg>) {
            try {
                memberManager.onUsersMsg(type, message)
                if (type == 0) {
                    AMSDKMonitor.recordSuccess("meeting.memberList")
                    checkSelfOnlineAndSendFakeMessage(null)
                    AMSDKSchedulerUtils.scheduleMain({
                        audioVolumeLevelMonitoring()
                    })
                }
            } catch (e: Exception) {
                AMSDKLogger.error("AMSDKMeetingManager", "AliMeetingSDK", e) {
                    "onUserMsg type: ${type}, exception!!!"
                }
            }
        }

        /**
         * Applies a device message from the channel. When message.deviceType is 0 and the message
         * is for the publisher, type-2 messages switch local audio sending and type-3 messages
         * switch its video stream. Every path hands the message to the member manager, which is
         * told to notify unless isInit. A type-0 message for the publisher then applies the
         * default mute and camera settings.
         */
        override fun onDeviceMsg(message: AMSDKDeviceMsg, isInit: Boolean) {
            try {
                val isPublisher = memberManager.isPublisher(message.uuid)
                if (message.deviceType == 0) {
                    if (message.deviceMsgType == 2 && isPublisher) {
                        mediaConnection?.setAudioEnable(!message.mute)
                        memberManager.onDeviceMsg(message, null,!isInit)
                    } else if (message.deviceMsgType == 3 && isPublisher) {
                        // An unknown client makes the method return without updating the member
                        // manager.
                        val client = memberManager.getClient(message.uuid) ?: return
                        if (meetingConfigs.commonConfig.supportVideo || client.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) {
                            mediaConnection?.streamVideo(client.uuid, !message.vmute)
                        }
                        meetingCallback.onClientStatusChange(client, AMSDKStatusEvent.STATUS_VIDEO)
                        memberManager.onDeviceMsg(message, null,!isInit)
                    } else {
                        memberManager.onDeviceMsg(message, null,!isInit)
                    }
                } else {
                    memberManager.onDeviceMsg(message, null,!isInit)
                }
                // The defaults are applied with immediateSyncPublish false, so muteAudio does not
                // feed another device message into the member manager while this one is being
                // handled.
                if (isPublisher && message.deviceMsgType == 0) {
                    val publicClient = publisherClient
                    publicClient?.let {
                        if (meetingConfigs.commonConfig.defaultMuteAudio) {
                            muteAudio(publicClient, true, "publisherOnlineSyncStatus", null, false)
                        }
                        if (!meetingConfigs.commonConfig.defaultCameraOpen) {
                            (publicClient as? AMSDKMeetingClientImpl)?.enableVideoInternal(false, "publisherOnlineSyncStatus", null)
                        }
                    } ?: run {
                        AMSDKLogger.warn("AMSDKMeetingManager") {
                            "no publisher found~"
                        }
                    }
                }
            } catch (e: Exception) {
                AMSDKMonitor.event("conference", "DeviceMsgWarn", mapOf("data" to e.localizedMessage))
                AMSDKLogger.error("AMSDKMeetingManager", "AliMeetingSDK", e) {"onDeviceMsg exception!!!"}
            }
        }

        override fun onLocalMediaStreamChange(mediaStream: AMRTCMediaStream) {
        }

        /**
         * A destroyed room ends the meeting with MEETING_CANCELLED through leave code "102".
         */
        override fun onQuit() {
            dispatcherLeaveRoom("102", null, "meeting room destroyed")
        }

        /**
         * Status channel changes only go to the monitor, and only while joined; they never change
         * the meeting status.
         */
        override fun onBridgeConnected() {
            notifyStatusChannelStatus(false)
        }

        override fun onReconnecting() {
            notifyStatusChannelStatus(true)
        }

        private fun notifyStatusChannelStatus(connecting: Boolean) {
            if (!isMeetingJoined()) {
                return
            }
            AMSDKMonitor.event("conference", "statusChannelStatus", mapOf("connecting" to connecting.toString()))
        }

        /**
         * Moves a joined meeting to STATUS_SIGNALING only if signaling stays down for 2000 ms, and
         * back to STATUS_JOINED on recovery. Example: a drop at 0 ms with recovery at 1500 ms
         * cancels the task, so the status never leaves JOINED. A drop lasting past 2000 ms sets
         * SIGNALING until recovery.
         */
        private fun notifySignalingChannelStatus(connecting: Boolean) {
            if (!isMeetingJoined() && meetingStatus != AMSDKMeetingStatus.STATUS_SIGNALING) {
                return
            }
            signalChannelConnecting = connecting
            // A pending task that is not cancelled is kept, so repeated connecting reports do not
            // extend the delay.
            if (connecting) {
                if (connectingDelayTask == null || connectingDelayTask!!.isCanceled) {
                    connectingDelayTask = AMSDKSchedulerUtils.scheduleMainForTask({
                        if (signalChannelConnecting != null && signalChannelConnecting == true) {
                            meetingStatus = AMSDKMeetingStatus.STATUS_SIGNALING
                        }
                    }, 2000)
                }
            } else {
                // Recovery always sets STATUS_JOINED, also when the task never fired.
                connectingDelayTask?.cancel()
                connectingDelayTask = null
                meetingStatus = AMSDKMeetingStatus.STATUS_JOINED
            }
        }

        /**
         * A websocket drop during a joined meeting is also reported as a signal error. In every
         * case leave code "122" ends the meeting: SIGNALING_ERROR when joined,
         * MEDIA_SERVER_CONNECT_FAILED otherwise.
         */
        override fun onDisconnect(errorMsg: String) {
            if (isMeetingJoined()) {
                val errorInfo = HashMap<String, String>()
                setBaseConferenceInfoForError(errorInfo)
                errorInfo["level"] = "warn"
                errorInfo["mtype"] = "main"
                errorInfo["errMsg"] = "wss断连"
                errorInfo["errCode"] = "307"
                AMSDKMonitor.error("conference", "signalError", errorInfo)
            }
            dispatcherLeaveRoom("122", null, errorMsg)
        }

        /**
         * A subscribed or resumed stream triggers the same self-online check as the member list.
         */
        override fun onStreamSubOrResume(stream: AMRTCMediaStream?) {
            checkSelfOnlineAndSendFakeMessage(stream)
        }

        /**
         * Drives the join from connection events. Opening creates the local stream, invite success
         * and session waits report signaling state, peer ICE connected completes the join, and ICE
         * problems trigger a restart. Other events are ignored.
         */
        override fun onRTCConnectionEvent(eventCode: AMRTCMediaConnectionEvent) {
            AMSDKLogger.debug("AMSDKMeetingManager") { "onRTCConnectionEvent: $eventCode" }
            when (eventCode) {
                // Video is requested only with video support and camera permission. The new stream
                // reports back through onMediaStreamChange, where it is published.
                AMRTCMediaConnectionEvent.AMRTCConnectionEventDidOpenSuccess -> {
                    // 打开成功后进行发布创建
                    var streamOptions = AMRTCMediaStreamOptions.Builder()
                        .audio(true)
                        .video(meetingConfigs.commonConfig.supportVideo && AMSDKSystemUtils.hasCameraPermission(meetingConfigs.appContext))
                        .id(publisherClient?.uuid)
                        .vHeight(AMRTCMediaConnectionConfig.getConfigVideoHeight())
                        .vWidth(AMRTCMediaConnectionConfig.getConfigVideoWidth())
                        .vFps(AMRTCMediaConnectionConfig.getConfigVideoFps())
                        .local(true)
                        .build()
                    val streamLocal = AMRTCMediaStream(streamOptions, this)
                    streamLocal.initStream(mediaConnection)
                }
                AMRTCMediaConnectionEvent.AMRTCConnectionEventDidInviteSuccess -> {
                    AMSDKMonitor.recordSuccess("meeting.iceConnect")
                    // Before the first join the status is STATUS_JOINING, so
                    // notifySignalingChannelStatus returns at once, and ICE connection completes
                    // the join instead.
                    notifySignalingChannelStatus(false)
                }

                // The self-online check and session id update run before onJoinedMeeting, so both
                // are in place when the join is reported.
                AMRTCMediaConnectionEvent.AMRTCConnectionEventDidPeerIceConnected -> {
                    checkSelfOnlineAndSendFakeMessage(null)
                    mediaConnection?.let {
                        val connectionId = it.sessionId
                        if (connectionId != null) {
                            AMSDKMonitor.delegate.updateSessionId(connectionId)
                        }
                    }
                    onJoinedMeeting()
                }

                AMRTCMediaConnectionEvent.AMRTCConnectionEventDidPeerIceDisconnected -> {
                    // ICE restarts on disconnect only for joined non-MCU meetings.
                    if (!isMCU && isMeetingJoined()) {
                        mediaConnection?.connectIceRestart()
                    }

                }

                AMRTCMediaConnectionEvent.AMRTCConnectionEventDidSessionWaitConnect -> {
                    notifySignalingChannelStatus(true)
                }

                AMRTCMediaConnectionEvent.AMRTCConnectionEventDidSessionWaitConnectFail -> {
                    // A failed session wait restarts ICE regardless of status or MCU mode.
                    mediaConnection?.connectIceRestart()
                }

                else -> {
                }
            }
        }

        /**
         * Reschedules itself every AMSDKAudioVadUpdatePeriod milliseconds on the main thread. It
         * stops at the first tick after the meeting is no longer joined.
         */
        private fun audioVolumeLevelMonitoring() {
            if (!isMeetingJoined()) {
                return
            }
            AMSDKSchedulerUtils.scheduleMain({
                audioVolumeLevelMonitoring()
            }, AMSDKAudioVadUpdatePeriod)
        }

        /**
         * 检查自己是否已经上线，如果没有则发送一条模拟的设备消息
         */
        private fun checkSelfOnlineAndSendFakeMessage(stream: AMRTCMediaStream?) {
            // Only an AMSDKMeetingClientImpl publisher is checked. When it is offline, a local
            // type-0 device message with isRemove set is built from its first device type, or 0,
            // and the default camera setting.
            val client = this@AMSDKMeetingManagerImpl.publisherClient as? AMSDKMeetingClientImpl
            if (client != null) {
                if (client.isOnline) {
                    AMSDKLogger.debug(TAG) { "the self client is online" }
                } else {
                    val deviceType = client.user?.deviceList?.let {
                        if (it.isEmpty()) 0 else it[0].deviceType
                    } ?: 0
                    val defaultCameraOn = meetingConfigs.commonConfig.defaultCameraOpen
                    memberManager.onDeviceMsg(
                        AMSDKDeviceMsg(
                            type = 0,
                            deviceType = deviceType,
                            micOff = defaultCameraOn,
                            userId = client.uuid,
                            cameraOff = !defaultCameraOn,
                            micForbidden = defaultCameraOn,
                            cameraForbidden = false,
                            isRemove = true
                        ), stream, false)
                }
            } else {
                AMSDKLogger.warn(TAG) { "getPublishClient is null cannot check client info." }
            }
        }

        /**
         * On successful local stream creation, the stream is published, the self-online check
         * runs, and a type-5 device message for the self member sets the camera state. Other
         * stream states are ignored.
         */
        override fun onMediaStreamChange(stream: AMRTCMediaStream, streamState: AMRTCMediaStreamState) {
            AMSDKLogger.debug(TAG) { "onMediaStreamChange streamState=$streamState. stream=$stream" }
            when (streamState) {
                AMRTCMediaStreamState.AMRTCMediaStreamStateCreateSuccess -> {
                    mediaConnection?.publishStream(stream)
                    checkSelfOnlineAndSendFakeMessage(stream)
                    // The camera state follows defaultCameraOpen only when the stream's client is
                    // known and is the publisher; an unknown or remote client counts as camera on.
                    val existClient = memberManager.getClient(stream.streamId)
                    // 本地流创建成功后，同步自己的摄像头状态
                    val defaultRemoteCameraOn = if (existClient == null) {
                        true
                    } else {
                        if (existClient.isPublisher) {
                            meetingConfigs.commonConfig.defaultCameraOpen
                        } else {
                            true
                        }
                    }
                    memberManager.onDeviceMsg(
                        AMSDKDeviceMsg(
                            type = 5,
                            userId = memberManager.selfMemberUuid,
                            deviceType = 3,
                            cameraOff = !defaultRemoteCameraOn,
                            micForbidden = defaultRemoteCameraOn
                        ), stream, false)
                }
                else -> {
                    // no-op
                }
            }
        }

        /**
         * Camera errors and disconnects both report to the monitor and switch the publisher's
         * video off if it is on.
         */
        override fun onCameraEvent(cameraEvent: AMRTCMediaStreamEventCallback.CameraEvent?) {
            AMSDKLogger.debug(TAG) { "onCameraEvent=$cameraEvent" }
            when (cameraEvent) {
                AMRTCMediaStreamEventCallback.CameraEvent.CameraError -> {
                    AMSDKMonitor.event("conference", "OpenLocalCameraWarn", null)
                    val client = publisherClient as? AMSDKMeetingClientImpl
                    // 摄像头出错时关闭自己的视频
                    if (client?.isVideoOn == true) {
                        client.enableVideoInternal(false, "cameraStatusError", null)
                    }
                }
                AMRTCMediaStreamEventCallback.CameraEvent.CameraDisconnected -> {
                    AMSDKMonitor.event("conference", "LocalCameraDisconnect", null)
                    val client = publisherClient as? AMSDKMeetingClientImpl
                    if (client?.isVideoOn == true) {
                        client.enableVideoInternal(false, "cameraStatusError", null)
                    }
                }
                else -> {
                    // no-op
                }
            }
        }

        /**
         * Batch events are ignored when the code is null or the list is null or empty. Added
         * streams are subscribed as one batch before each one is handled.
         */
        override fun onStreamsEvent(eventCode: AMRTCMediaStreamsEvent?, mediaStreams: List<AMRTCMediaStream>?) {
            if (eventCode == null || mediaStreams.isNullOrEmpty()) {
                return
            }
            when (eventCode) {
                AMRTCMediaStreamsEvent.RemoteStreamsAdded -> {
                    handleRemoteStreamsAdded(mediaStreams)
                }
                AMRTCMediaStreamsEvent.RemoteStreamsSubscribed -> {
                    for (stream in mediaStreams) {
                        handleSubscribe(stream)
                    }
                }
                else -> {
                    // no-op
                }
            }
        }

        /**
         * Handles single stream events. An added stream is subscribed and may register a member;
         * subscription and unsubscription go to the outer handlers; receive changes update remote
         * state; removal unsubscribes and removes the member; network events update quality.
         */
        override fun onStreamEvent(eventCode: AMRTCMediaStreamEvent, mediaStream: AMRTCMediaStream) {
            when (eventCode) {
                // 远端用户的 AMRTCMediaStream 加入，此时还未订阅该远端 AMRTCMediaStream
                // 需要订阅远端 Stream
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamAdded -> {
                    this@AMSDKMeetingManagerImpl.mediaConnection?.subscribeStream(mediaStream)
                    handleRemoteStreamAdded(mediaStream)
                }
                // 远端 AMRTCMediaStream 订阅成功，可以接收媒体数据
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamSubscribed -> {
                    handleSubscribe(mediaStream)
                }
                // 远端 AMRTCMediaStream 取消订阅成功
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamUnSubscribed -> {
                    handleUnSubscribe(mediaStream)
                }
                // 远端 AMRTCMediaStream 不再接收数据
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamNotReceive -> {
                    // Ignored before join. For a remote client, a type-5 message marks the stream
                    // as not received; the publisher only gets the status callback.
                    if (!isMeetingJoined()) return
                    val client = memberManager.getClient(mediaStream.streamId)
                    if (client != null) {
                        if (!client.isPublisher) {
                            memberManager.onDeviceMsg(
                                AMSDKDeviceMsg(
                                    type = 5,
                                    deviceType = getDeviceType(mediaStream),
                                    userId = mediaStream.streamId,
                                    micForbidden = false
                                ), mediaStream, client.isOnline)
                            client.updateReceiveRemoteStream(false)
                        }
                        // 通知上层该流已停止接收
                        meetingCallback.onStreamStatusChange(client, false)
                    }
                }
                // 远端 AMRTCMediaStream 接收有数据了
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamReceive -> {
                    if (!isMeetingJoined()) return
                    val client = memberManager.getClient(mediaStream.streamId)
                    if (client != null) {
                        if (!client.isPublisher) {
                            memberManager.onDeviceMsg(
                                AMSDKDeviceMsg(
                                    type = 5,
                                    deviceType = getDeviceType(mediaStream),
                                    userId = mediaStream.streamId,
                                    micForbidden = true
                                ), mediaStream, client.isOnline)
                            client.updateReceiveRemoteStream(true)
                        }
                        // 通知上层该流开始接收
                        meetingCallback.onStreamStatusChange(client, true)
                    }
                }
                // 远端 AMRTCMediaStream 删除
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamRemoved -> {
                    AMSDKLogger.debug(TAG) { "onStreamEvent: $mediaStream onStreamsEvent: remote stream removed" }
                    // Unsubscribed before the member manager is updated.
                    this@AMSDKMeetingManagerImpl.mediaConnection?.unsubscribeStream(mediaStream)

                    val client = memberManager.getClient(mediaStream.streamId)
                    if (client != null) {
                        // Share and MCU clients go to their own removal handlers. Other known
                        // clients get a type-1 message with isRemove, while an unknown stream gets
                        // one without it.
                        when (client.clientType) {
                            AMSDKClientType.TYPE_SCREEN_SHARE -> {
                                memberManager.onScreenShareStop(mediaStream)
                            }
                            AMSDKClientType.TYPE_MCU -> {
                                memberManager.onMcuUnSubscribe(mediaStream)
                            }
                            else -> {
                                memberManager.onDeviceMsg(
                                    AMSDKDeviceMsg(
                                        type = 1,
                                        deviceType = getDeviceType(mediaStream),
                                        userId = mediaStream.streamId,
                                        isRemove = true
                                    ), mediaStream)
                            }
                        }
                    } else {
                        memberManager.onDeviceMsg(
                            AMSDKDeviceMsg(
                                type = 1,
                                deviceType = getDeviceType(mediaStream),
                                userId = mediaStream.streamId,
                            ), mediaStream)
                    }
                }
                // 远端 AMRTCMediaStream 网络信号差
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventNetWeak -> {
                    // Weak network reports use the clamped quality from checkNetWorkQuality.
                    val connection = mediaStream.netStatus
                    val networkStatus = covertNetStatus(connection)
                    val networkQuality = checkNetWorkQuality(mediaStream.netGrade, networkStatus)
                    memberManager.onDeviceMsg(
                        AMSDKDeviceMsg(
                            type = 7,
                            deviceType = getDeviceType(mediaStream),
                            userId = mediaStream.streamId,
                            networkQuality = networkQuality,
                            networkStatus = networkStatus
                        ), mediaStream)
                }
                // 远端 AMRTCMediaStream 网络信号强度
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventNetGrade -> {
                    // A grade change keeps the client's current network status, or NORMAL for an
                    // unknown client, and uses the grade without clamping.
                    val client = memberManager.getClient(mediaStream.streamId)
                    val networkQuality = convertNetQuality(mediaStream.netGrade)
                    val networkStatus = client?.networkStatus ?: AMSDKNetworkStatus.NORMAL
                    memberManager.onDeviceMsg(
                        AMSDKDeviceMsg(
                            type = 7,
                            deviceType = getDeviceType(mediaStream),
                            userId = mediaStream.streamId,
                            networkQuality = networkQuality,
                            networkStatus = networkStatus
                        ), mediaStream)
                }
                else -> {
                    // no-op
                }
            }
        }

        /**
         * Subscribes all streams in one call, then runs the per-stream member check.
         */
        private fun handleRemoteStreamsAdded(mediaStreams: List<AMRTCMediaStream>) {
            AMSDKLogger.dAction(TAG) { "handleRemoteStreamsAdded" }
            mediaConnection?.subscribeStreams(mediaStreams)
            mediaStreams.forEach {
                handleRemoteStreamAdded(it)
            }

        }

        /**
         * Registers a member for a stream nobody knows yet, only in websocket controller mode and
         * only for plain member streams. MCU, share and isCiscoDevice streams are skipped, as are
         * null ids and ids containing the marker string checked here.
         */
        private fun handleRemoteStreamAdded(mediaStream: AMRTCMediaStream) {
            AMSDKLogger.dAction(TAG) { "handleRemoteStreamAdded: ${mediaStream.streamId}" }
            if (!AMSDKMeetingDevice.isMcuStream(mediaStream.streamId)
                && !AMSDKMeetingDevice.isSharingScreen(mediaStream.streamId)
                && memberManager.getClient(mediaStream.streamId) == null
            ) {
                if (meetingConfigs.isWebSocketMeetingController) {
                    if (!AMSDKMeetingDevice.isMcuStream(mediaStream.streamId)
                        && !AMSDKMeetingDevice.isSharingScreen(mediaStream.streamId)
                        && !memberManager.isCiscoDevice(mediaStream.streamId)
                        && !(mediaStream.streamId?.contains("freeswitch") ?: true)
                    ) {
                        // The stream is announced as a type-2 user message through the handler's
                        // own onUserMsg, so it takes the same member manager path as channel
                        // messages.
                        meetingCallbackHandler.onUserMsg(
                            2, listOf(
                                AMSDKUserMsg(
                                    uuid = mediaStream.streamId,
                                    roomType = "normal",
                                    memberType = AMSDKMemberType.MEMBER_INNER
                                )
                            )
                        )
                    }
                }
            }
        }

        /**
         * The online member count is passed to the media connection.
         */
        override fun onOnlineUserChanged(size: Int) {
            mediaConnection?.updateOnlineUsers(size)
        }

        override fun onRing(ringBack: Boolean) {

        }

        /**
         * Maps a hang-up from the media side to a leave code. Before the join, every code ends the
         * meeting with "120", which finishes as SIGNALING_CONNECT_FAILED. While joined, 200, 601,
         * 478, 606, 10001 and 10002, 602 and 603 each map to their own leave code; any other code
         * is only reported and the meeting continues.
         */
        override fun onHangUp(code: Int, reason: String?) {
            AMSDKLogger.eAction(TAG, null) { "onHangUp code: $code, reason: $reason" }
            AMSDKMonitor.event(
                "conference", "hangup", hashMapOf(
                    "level" to "info",
                    "isEnteringMeeting" to if (isMeetingJoined()) "1" else "0",
                    "code" to code.toString(),
                    "reason" to (reason ?: "")
                )
            )
            if (!isMeetingJoined()) {
                dispatcherLeaveRoom(
                    "120",
                    code.toString(),
                    reason
                )
                return
            }
            when (code) {
                200 -> {
                    dispatcherLeaveRoom(
                        "103",
                        code.toString(),
                        reason
                    )
                }
                601 -> {
                    dispatcherLeaveRoom(
                        "123",
                        code.toString(),
                        reason
                    )
                }
                478 -> {
                    dispatcherLeaveRoom(
                        "127",
                        code.toString(),
                        reason
                    )
                }
                606 -> {
                    dispatcherLeaveRoom(
                        "106",
                        code.toString(),
                        reason
                    )
                }
                10001, 10002 -> {
                    dispatcherLeaveRoom(
                        "121",
                        code.toString(),
                        reason
                    )
                }
                602 -> {
                    dispatcherLeaveRoom(
                        "124",
                        code.toString(),
                        reason
                    )
                }
                603 -> {
                    dispatcherLeaveRoom(
                        "125",
                        code.toString(),
                        reason
                    )
                }
            }
        }

        override fun onData(data: String?) {
            AMSDKLogger.dAction(TAG) { "onData: $data" }
        }

        override fun onSignalError(errorCode: Int, errorMsg: String?) {
            AMSDKLogger.eAction(TAG) { "onSignalError: $errorCode" }
            AMSDKMonitor.event(
                "conference", "signalError", hashMapOf(
                    "level" to "error",
                    "isEnteringMeeting" to if (isMeetingJoined()) "1" else "0",
                    "errCode" to errorCode.toString()
                )
            )
            // 404 and 405 start a rejoin. 431, 432 and 434 end the meeting with the matching
            // error. Other codes are only reported.
            when (errorCode) {
                404 -> {
                    rejoinMeetingWhenFailed(errorCode.toString(), errorMsg)
                }
                405 -> rejoinMeetingWhenFailed(errorCode.toString(), errorMsg)
                431 -> dispatcherLeaveRoom(
                    "431",
                    errorCode.toString(),
                    "入会失败，会议房间被锁定"
                )
                432 -> dispatcherLeaveRoom(
                    "432",
                    errorCode.toString(),
                    "入会失败，会议房间已满"
                )
                434 -> dispatcherLeaveRoom(
                    "434",
                    errorCode.toString(),
                    "入会失败，会议房间不存在"
                )
            }
        }

        /**
         *  是否应该处理媒体流
         *  @param streamId Source UUID
         *  @param status 传入的状态，原样返回
         */
        override fun shouldModifyAddedStream(streamId: String?, status: Boolean): Boolean {
            return status
        }

        /**
         * Only message 2 is handled; it triggers the whistling noise callback.
         */
        override fun onWebRtcMsg(message: Int) {
            when (message) {
                2 -> {
                    meetingCallback.onWhistlingNoiseStatusChange()
                }
            }
        }

        /**
         * 清除信令连接状态，并取消延迟任务
         * */
        fun release() {
            // Called from releaseMeetingManager, so a pending delay task cannot set
            // STATUS_SIGNALING after teardown.
            signalChannelConnecting = null
            connectingDelayTask?.cancel()
            connectingDelayTask = null
        }

    }

    /**
     * Receives the periodic stats started in realJoinMeeting and turns them into monitor events.
     */
    private inner class AMSDKMediaStatusReporter : AMRTCStatsGroupListener {

        override fun onGetStatsGroup(mediaStats: String?) {
            val statusParam = HashMap<String, String>()
            if (mediaStats != null) {
                statusParam["mediaStatus"] = mediaStats
            }
            statusParam["level"] = "info"
            statusParam["mtype"] = "main"
            AMSDKMonitor.event("conference", "mediaStatus", statusParam)
        }

        /**
         * For MCU meetings, the whole receive stats go out as one event. Otherwise one event is
         * sent per inner SSRC key, each carrying the full stats JSON and a name for the matching
         * client. Shares are named "screen-" plus the client name and logged under "projector";
         * others use the client's name, uuid or stream id.
         */
        override fun onGetStatsReceiveGroup(mediaStats: MutableMap<String, MutableMap<String, MutableMap<String, MutableList<Any>>>>?, isVideo: Boolean) {
            mediaStats ?: return
            val statusParam = hashMapOf("level" to "info", "mediaStatus" to JSON.toJSONString(mediaStats))
            if (meetingConfigs.isMcu) {
                AMSDKMonitor.event("conference", "mediaStatus", statusParam)
                return
            }
            var memberUserName = ""
            mediaStats.keys.forEach { ssrc ->
                mediaStats[ssrc]?.keys?.forEach { realSsrc ->
                    val remoteMediaStream = mediaConnection?.getStreamBySSRC(realSsrc, isVideo)
                    val client = memberManager.getClientByStreamId(mediaConnection?.mapSSRCToTrackId(realSsrc), isVideo)
                    val type = client?.clientType
                    var logDomain = "conference"
                    if (type == AMSDKClientType.TYPE_SCREEN_SHARE) {
                        logDomain = "projector"
                        memberUserName = "screen-${client.getName()}"
                    } else {
                        memberUserName = client?.getName() ?: client?.getUuid() ?: (remoteMediaStream?.streamId ?: "")
                    }
                    // The same map is reused, so each event replaces the previous memberUserName.
                    // Two inner keys, for example, give two events with the same mediaStatus and
                    // different names.
                    statusParam["memberUserName"] = memberUserName
                    AMSDKMonitor.event(logDomain, "mediaStatus", statusParam)
                }
            }
        }

    }

    /**
     * Tracks which feed is shown in HD. The connection and member manager come in through init and
     * are dropped in release, so calls before init or after release only update hDUuid.
     */
    private class AMSDKHDManager {
        private var hDUuid: String? = null
        private var mediaConnection: AMRTCMediaConnection? = null
        private var memberManager: AMSDKMemberManager? = null

        fun init(
            mediaConnection: AMRTCMediaConnection?,
            memberManager: AMSDKMemberManager
        ) {
            this.mediaConnection = mediaConnection
            this.memberManager = memberManager

        }

        fun enableHDVideo(feedId: String?, enable: Boolean) {
            if (enable) {
                this.hDUuid = feedId
                mediaConnection?.enableHDVideo(feedId)
            } else {
                // Turning HD off points it back at the self member uuid.
                this.hDUuid = null
                mediaConnection?.enableHDVideo(memberManager?.selfMemberUuid)
            }
        }

        fun release() {
            mediaConnection = null
            memberManager = null
            hDUuid = null
        }
    }

}
