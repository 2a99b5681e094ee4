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

class AMSDKMeetingManagerImpl : AMSDKMeetingManager(), AMSDKProguardKeep {
    private val LOG_TAG = "AMSDKMeetingManager"
    private val MAX_REJOIN_TIMES = 5
    private var mediaConnection: AMRTCMediaConnection? = null
    internal var memberManager: AMSDKMemberManager
    private var hDManager: AMSDKHDManager
    private var meetingCallback: AMSDKMainThreadCallBack
    internal var isOutSide = false
    private var meetingStatus by Delegates.observable(AMSDKMeetingStatus.STATUS_IDLE) { _, oldValue, newValue ->

    }
    internal var meetingConfigs =
        AMSDKInternalMeetingConfigs()
    private var isSwitchingCamera = AtomicBoolean(false)
    private var lastSwitchCameraTimeStamp: Long = 0L
    private var clientConfigs = HashMap<String, String>()
    private var rejoinTimes = 0
    private var joinRoomTask: AMSDKSchedulerUtils.AMSDKTask? = null
    private val meetingCallbackHandler: ConferenceCallBackHandler
    private var deviceMediaConfigs: String? = null
    private var lastAudioOutputDevice: AMRTCAudioManager.AudioDevice? = null
    private var autoAdjustAudioEnableRecord = false
    private var needRestoreAutoAdjustAudioStatus = false
    private var originalJoinConfigs: Map<String, Any>? = null
    internal var clientMessageBridge: AMSDKClientMessageBridge? = null
    private var keepRejoinMeeting = true
    internal var meetingLocked = false
    private var meetingHostEnabled = false

    init {
        AMSDKLogger.debug(LOG_TAG, "AliMeetingSDK") { "create new meeting manager  " + hashCode() }
        AMSDKInstanceHolder.setMeetingManager(this)
        meetingCallbackHandler = ConferenceCallBackHandler()
        memberManager = AMSDKMemberManager(this, null, null)
        hDManager = AMSDKHDManager()
        meetingCallback = AMSDKMainThreadCallBack()
    }

    /**
     * Property initializers and init blocks run in declaration order, so this manager receives an
     * instance whose memberManager, hDManager and callbacks are already assigned.
     */
    internal val hostManager = AMSDKHostManagerImpl(this)

    private var meetingActionHandler: AMSDKMeetingActionHandler? = null

    private fun initMeeting(
        configs: Map<String, Any?>,
        existingClients: Map<String, AMSDKInternalMeetingClient>?,
        callBack: AMSDKActionCallBack
    ) {
        // Forwards the initializer's result to the media connection setup or back to the caller
        val initCallBack = object : AMSDKMeetingInitializer.InitializeCallBack {
            // Media setup continues with the clients passed into initMeeting, which may be null.
            override fun onSuccess(result: AMSDKMeetingInitializer.InitializeResult) {
                initMediaConnection(result, existingClients, callBack)
            }

            override fun onFailed(errorCode: String, errorMsg: String) {
                callBack.onFailed(errorCode, errorMsg)
            }
        }

        // Returns null for configs it cannot map, and that case falls through to the
        // ILLEGAL_PARAMETERS failure at the end.
        val config = AMSDKMeetingInitializer.transformConfigs(configs, initCallBack)
        // Called before the join type is checked, so it also runs for null or unsupported configs,
        // with null uuid and code.
        AMSDKMonitor.delegate.preUpdateMeetingInfo(
            config?.commonConfig?.meetingUuid,
            config?.commonConfig?.meetingCode
        )
        // Installs the printer before any initializer starts, so logging during join uses it.
        config?.commonConfig?.loggerPrinter?.let { printer ->
            AMSDKLogger.init(printer)
        }
        if (config != null) {
            when (config.commonConfig?.joinType) {
                AMSDKJoinType.FREE_API, AMSDKJoinType.FREE_API_ROOM -> {
                    // Only the HTTP join types mark the internal version; both WebSocket types set
                    // it false.
                    AMSDKMonitor.delegate.setIsInternalVersion(true)
                    AMSDKMonitor.delegate.updateMeetingInfo(
                        null,
                        config.commonConfig?.meetingUuid,
                        configs["memberUuid"] as? String, false
                    )
                    // The join timeout starts before the initializer is launched, so it also
                    // covers the initializer's own work.
                    startJoinRoomTimeoutTask()
                    // startInit runs inside apply before the assignment, so a callback fired
                    // synchronously from startInit still sees the previous meetingInitializer.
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
                        config.commonConfig?.meetingUuid,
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
                        config.commonConfig?.meetingUuid,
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
        // Reached only when config is null or the join type matches none of the three branches,
        // since each branch returns; the whole raw config map is serialized into the message.
        callBack.onFailed(
            AMSDKErrorCode.ILLEGAL_PARAMETERS.name,
            "nonsupport meeting config data:${JSON.toJSONString(configs)}"
        )
    }
}
