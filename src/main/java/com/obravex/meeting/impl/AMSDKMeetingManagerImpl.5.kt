package com.obravex.meeting.impl

import com.obravex.mediasdk.connection.AMRTCMediaConnection
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.impl.actions.AMSDKMeetingActionHandler
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKDeviceMsg
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient
import com.obravex.meeting.impl.member.AMSDKMemberManager
import com.obravex.meeting.impl.utils.AMSDKActionMainThreadCallBack
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils
import com.obravex.meeting.impl.utils.AMSDKSystemUtils

internal class AMSDKMeetingManagerImpl : AMSDKMeetingManager(), AMSDKProguardKeep {

    private val TAG = "AMSDKMeetingManager"
    private val MODULE = "conference"

    private lateinit var meetingConfigs: AMSDKInternalMeetingConfigs
    internal lateinit var memberManager: AMSDKMemberManager

    private var joinRoomTask: AMSDKSchedulerUtils.AMSDKTask? = null

    private var keepRejoinMeeting = false
    private var autoAdjustAudioEnableRecord = false

    internal var meetingActionHandler: AMSDKMeetingActionHandler? = null

    internal var mediaConnection: AMRTCMediaConnection? = null

    /* ****************** 会议操作操作 ('muteAudio'/'muteVideo') ****************** */

    /**
     * @param isMute 操作后 client 媒体状态
     */
    internal fun muteAudio(
        client: AMSDKMeetingClient,
        isMute: Boolean,
        operation: String,
        callBack: AMSDKActionCallBack?,
        immediateSyncPublish: Boolean
    ) {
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


        // Only a "user" operation updates autoAdjustAudioEnableRecord. Other operation values
        // still mute or unmute but leave the record as it was.
        if ("user" == operation) {
            autoAdjustAudioEnableRecord = isMute
        }

        meetingActionHandler?.muteAudio(clientUuid, isMute, callBack)

        // Only the publisher touches the local media connection. Audio is enabled as the inverse
        // of isMute, after the action handler has been asked to change the state.
        if (client.isPublisher) {
            //start mute(stop) publish
            mediaConnection?.setAudioEnable(!isMute)

            //本地Client媒体状态更新
            if (immediateSyncPublish) {
                // The device type comes from the first entry of the user's device list. It falls
                // back to 3 when the user or list is null or the list is empty, so the sync
                // message always carries a type.
                val clientDeviceType = (client as AMSDKInternalMeetingClient).user?.deviceList?.let {
                    if (it.isEmpty()) {
                        3
                    } else {
                        it[0].deviceType
                    }
                } ?: 3

                //同步操作本地 member-manager 中 memberInfo 信息
                memberManager.onDeviceMsg(
                    deviceMsg = AMSDKDeviceMsg(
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

    override fun muteAllClients(callback: AMSDKActionCallBack?) {
        // Nothing happens, and the callback is never invoked, when the own member uuid is null.
        memberManager.getSelfMemberUuid()?.let {
            AMSDKMonitor.event(MODULE, "muteAll", null)
            meetingActionHandler?.muteAllAudio(it, AMSDKActionMainThreadCallBack(callback))
        }
    }

    internal fun muteVideo(
        client: AMSDKMeetingClient,
        isMute: Boolean,
        operation: String,
        callBack: AMSDKActionCallBack?,
        immediateSyncPublish: Boolean = true
    ) {
        // With video support on, every client goes on. Without it, only muting the publisher or
        // acting on a screen-share client goes on, and everything else returns here without an
        // event or callback.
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
        if (isPublisher) {
            // Camera capture is only started or stopped with camera permission. The member-manager
            // sync below still runs without permission, so the recorded video state can differ
            // from the capture state.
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
                val clientDeviceType = (client as AMSDKInternalMeetingClient).user?.deviceList?.let {
                    if (it.isEmpty()) {
                        3
                    } else {
                        it[0].deviceType
                    }
                } ?: 3

                //本地Client媒体状态更新
                memberManager.onDeviceMsg(
                    deviceMsg = AMSDKDeviceMsg(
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

        // Unlike muteAudio, the remote action is sent last, after local rendering, capture and
        // member state have changed.
        meetingActionHandler?.muteVideo(clientUuid, isMute, callBack)
    }

    /* ****************** 会议邀请管理 ('hangUp'/'call') ****************** */

    internal fun hangUp(client: AMSDKMeetingClient, callBack: AMSDKActionCallBack?) {
        // Only AMSDKInternalMeetingClient is accepted, because the member-manager calls below need
        // that type. Other types fail with UNEXPECTED_STATUS.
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

        // Hanging up the publisher tears down the whole manager and clears rejoining. callBack is
        // not passed on along this path.
        if (client.isPublisher) {
            keepRejoinMeeting = false
            AMSDKMonitor.getDelegate().checkAndPrintJoinProcess("meetingFinish")
            releaseMeetingManager()
        } else {
            AMSDKMonitor.action(MODULE, "hangupInConference", mapOf<String, String>(
                "callee" to client.name,
                "level" to "info"
            ))

            meetingActionHandler?.hangUp(client, callBack)
        }
    }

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
        AMSDKLogger.debug(TAG) { "[${hashCode()}] startJoinRoomTimeoutTask" }
        // Any pending timeout is cancelled first, so at most one timeout task is scheduled at a
        // time.
        joinRoomTask?.cancel()
        //入会超时
        joinRoomTask = AMSDKSchedulerUtils.scheduleMainForTask({
            if (!isMeetingJoined()) {
                dispatcherLeaveRoom(
                    "100",
                    null,
                    "join meeting timeout"
                )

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
        // Does nothing when no task is pending. An already cancelled task is not cancelled again,
        // and the reference is cleared either way.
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
        // Any of the three values may be null, hence the nullable map value type.
        AMSDKMonitor.action(MODULE, "leaveRoom", mapOf<String, String?>(
            "causeCode" to code,
            "originalCode" to originalCode,
            "errMsg" to errMsg
        ))

        AMSDKLogger.info(TAG) {
            "leaveRoom: code is $code, originalCode is $originalCode, errMsg is $errMsg"
        }
    }

}
