package com.obravex.meeting.impl

import android.media.AudioManager
import com.alibaba.fastjson.JSONObject
import com.obravex.mediasdk.connection.AMRTCMediaConnection
import com.obravex.mediasdk.connection.AMRTCMediaConnectionConfig
import com.obravex.mediasdk.connection.AMRTCStatsCallback
import com.obravex.mediasdk.connection.AMRTCStatsReport
import com.obravex.mediasdk.stream.audio.AMRTCAudioManager
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKMediaStatusCallBack
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.impl.actions.AMSDKMeetingActionHandler
import com.obravex.meeting.impl.device.AMSDKDeviceManagerImpl
import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient
import com.obravex.meeting.impl.member.AMSDKMemberManager
import com.obravex.meeting.impl.member.OnlineUserChangeListener
import com.obravex.meeting.impl.status.AMSDKClientMessageBridge
import com.obravex.meeting.impl.status.AMSDKClientMessageObserver
import com.obravex.meeting.impl.status.AMSDKEcologyClientMessageBridgeImpl
import com.obravex.meeting.impl.status.AMSDKInternalClientMessageBridgeImpl
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
import com.obravex.meeting.impl.utils.AMSDKJoinType
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSystemUtils
import com.obravex.meeting.impl.utils.initAecDumpFile

/**
 * Meeting manager that wires the message bridge, media connection, member manager and audio-focus
 * handling for one meeting.
 */
class AMSDKMeetingManagerImpl : AMSDKMeetingManager(), AMSDKProguardKeep {

    // This variable points to SDK config, such as app context
    private lateinit var meetingConfigs: AMSDKInternalMeetingConfigs

    // This class handles callback and passes it outside
    private val meetingCallbackHandler: ConferenceCallBackHandler

    private lateinit var hDManager: AMSDKHDManager

    // This class represents the manager of attendees
    private lateinit var memberManager: AMSDKMemberManager

    // This class represents action handler, used for internal actions in meeting
    internal var meetingActionHandler: AMSDKMeetingActionHandler? = null

    internal var mediaConnection: AMRTCMediaConnection? = null

    private var clientMessageBridge: AMSDKClientMessageBridge? = null

    // True when joining through a WSS channel (CLOUD_WSS or INTERNAL_WSS)
    private var isOutSide: Boolean = false

    private var deviceMediaConfigs: String? = null

    // Whether the audio state must be restored once audio focus is regained
    private var needRestoreAutoAdjustAudioStatus: Boolean = false

    // Audio enable state recorded when audio focus was lost
    private var autoAdjustAudioEnableRecord: Boolean = false

    // Audio output device recorded when audio focus was lost
    private var lastAudioOutputDevice: AMRTCAudioManager.AudioDevice? = null


    /**
     * Builds the media connection once the meeting is initialized. It only proceeds while the
     * status is STATUS_JOINING; otherwise it leaves the room and callBack is never called.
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
            // Any parse failure is swallowed and leaves enableBeautify unchanged. This runs before
            // the status check, so the flag is updated even when the method returns early.
            val deviceConfig = JSONObject.parseObject(config)
            val supportBeautification = deviceConfig.getString("aMEnableBeauty")
            meetingConfigs.enableBeautify = "true".equals(supportBeautification, ignoreCase = true)
        } catch (e: Exception) {
            // ignore
        }
        AMSDKLogger.debug("AMSDKMeetingManager", "AliMeetingSDK") { "initMediaConnection" }
        // Guards against a second init. Error code "1121" is reported through the leave-room path.
        if (meetingStatus != AMSDKMeetingStatus.STATUS_JOINING) {
            dispatcherLeaveRoom("1121", null, "meeting already init ")
            return
        }
        val type = meetingConfigs.commonConfig.joinType
        // Same condition as isWssChannel below.
        this.isOutSide = type == AMSDKJoinType.CLOUD_WSS || AMSDKJoinType.INTERNAL_WSS == type
        val isWssChannel = type == AMSDKJoinType.INTERNAL_WSS || type == AMSDKJoinType.CLOUD_WSS

        val initActionHandler = initResult.meetingActionHandler
        // An action handler that already is a bridge is reused as is. Otherwise the bridge is
        // chosen by channel type, and messageChannel and appointmentId must be non-null or the !!
        // throws.
        this.clientMessageBridge = if (initActionHandler is AMSDKClientMessageBridge) {
            initActionHandler
        } else {
            if (isWssChannel) {
                AMSDKEcologyClientMessageBridgeImpl(initResult.messageChannel!!, meetingConfigs.appointmentId!!, this.meetingCallbackHandler as AMSDKClientMessageObserver, meetingConfigs.wsUserToken)
            } else {
                AMSDKInternalClientMessageBridgeImpl(initResult.messageChannel!!, meetingConfigs.appointmentId!!, this.meetingCallbackHandler as AMSDKClientMessageObserver)
            }
        }
        // Also run for a reused bridge, so the callback handler is its observer in both cases.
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
        AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK") {
            "init media connection, mediaConfigs: ${initResult.mediaConfigs}"
        }
        this.mediaConnection = AMRTCMediaConnection(
            meetingCallbackHandler,
            initResult.bizParams,
            mediaConfig,
                null,
            meetingCallbackHandler
        )
        // 注册音频管理事件监听
        (AMSDKDeviceManager.getManager(meetingConfigs.commonConfig.context) as? AMSDKDeviceManagerImpl)?.let { amsdkDeviceManagerImpl ->
            this.mediaConnection?.audioManager?.addAudioManagerEvents(amsdkDeviceManagerImpl.audioEvents)
        } ?: run {
            AMSDKMonitor.event("conference", "initWarn", mapOf("warnCode" to "1105", "warnMsg" to "audio events not registered, deviceManager is null"))
        }
        // 开启 dump 采集
        checkAndStartAecDump()
        // Set member manager
        if (this.meetingActionHandler == null) {
            // Only filled when still null. It stays null if the bridge is not also an action
            // handler.
            this.meetingActionHandler = if (this.clientMessageBridge is AMSDKMeetingActionHandler) {
                clientMessageBridge as AMSDKMeetingActionHandler
            } else {
                null
            }
        }

        // Must come before hDManager.init, which takes this member manager.
        this.memberManager = AMSDKMemberManager(this, meetingConfigs.selfUuid, existClientList)
        this.memberManager.onlineUserChangeListener = this.meetingCallbackHandler as OnlineUserChangeListener
        this.memberManager.setCreatorMemberUuid(this.meetingConfigs.masterUserId, this.meetingConfigs.masterMemberUUID)
        this.hDManager.init(this.mediaConnection, this.memberManager)

        if (meetingConfigs.monitorScreenStatusForCamera) {
            (AMSDKDeviceManager.getManager(meetingConfigs.appContext) as AMSDKDeviceManagerImpl).startAutoCameraStatusHandle()
        }
        // Runs after mediaConnection is assigned, so the focus listener is attached to this
        // connection's audio manager.
        checkAutoAdjustAudioChange()
        // Reached only on the full success path.
        callBack?.onSuccess()
    }

    // 会议initMediaConnection方法中调用检测、开启aec dump 采集
    private fun checkAndStartAecDump() {
        // No dump file is created unless enabled.
        if (!this.meetingConfigs.commonConfig.enableAecDump) {
            return
        }
        // 初始化aec dump 本地路径
        val aecDumpFile = initAecDumpFile(meetingConfigs.commonConfig.aecDumpFilePath)
        mediaConnection?.startAECDump(aecDumpFile.absolutePath, this.meetingConfigs.commonConfig.aecDumpFileLimitSize)
    }

    private fun realJoinMeeting(isWssChannel: Boolean) {
        // The state listener is attached before the message channel is started.
        this.memberManager.addStateChangeListener(this.meetingCallbackHandler as AMSDKClientStatusChangeListener)
        // Init message channel
        if (isWssChannel) {
            (this.clientMessageBridge as? AMSDKEcologyClientMessageBridgeImpl)?.startStatusEvent()
        } else {
            this.clientMessageBridge?.connect()
        }
        mediaConnection?.startGetStats(AMSDKMediaStatusReporter())
    }

    override fun getMediaStats(callback: AMSDKMediaStatusCallBack) {
        mediaConnection?.getInstantStatusForMedia(object : AMRTCStatsCallback {
            // A null report array still delivers an empty JSON object to the callback.
            override fun onComplete(reports: Array<AMRTCStatsReport>?) {
                val stats = JSONObject()
                reports?.forEach { report -> convertStatsValuesToMap(report.values, stats) }
                callback.onMediaStatus(stats)
            }
        })
    }

    private fun checkAutoAdjustAudioChange() {
        if (this.meetingConfigs.commonConfig.autoAdjustAudioFocus) {
            AMSDKMonitor.event("conference", "enableAutoAudioAdjust", null)
            AMSDKLogger.debug("AMSDKMeetingManager", "AliMeetingSDK") { "auto adjust audio focus enabled" }
            mediaConnection?.audioManager?.setAudioFocusChangeListener(object : AudioManager.OnAudioFocusChangeListener {
                override fun onAudioFocusChange(focusChange: Int) {
                    AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK") { "audio focus changed: $focusChange" }
                    when (focusChange) {
                        // Only a transient loss and a gain are handled. A permanent loss and a
                        // duckable loss leave audio unchanged.
                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                            // 暂时失去音频焦点：记录当前音频状态并关闭音频
                            needRestoreAutoAdjustAudioStatus = true
                            // Defaults to enabled when there is no connection, so a later gain
                            // turns audio on.
                            autoAdjustAudioEnableRecord = mediaConnection?.getAudioEnableState() ?: true
                            lastAudioOutputDevice = mediaConnection?.audioManager?.selectedAudioDevice
                            mediaConnection?.setAudioEnable(false)
                            mediaConnection?.enableAudioOutput(false)
                        }
                        AudioManager.AUDIOFOCUS_GAIN -> {
                            // Output is re-enabled on every gain, even without an earlier
                            // transient loss.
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
     * Copies stats values into one flat JSON object keyed by name. Entries with the same name
     * overwrite each other, so if two reports both carry a value with the same name, only the last
     * one is kept.
     */
    fun convertStatsValuesToMap(values: Array<AMRTCStatsReport.AMRTCValue>?, json: JSONObject) {
        values?.let {
            it.forEach { value ->
                json[value.name] = value.value
            }
        }
    }
}
