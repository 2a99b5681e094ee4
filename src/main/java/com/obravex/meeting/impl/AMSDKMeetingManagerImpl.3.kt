package com.obravex.meeting.impl

import com.obravex.mediasdk.connection.AMRTCMediaConnection
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.logger.AMSDKLoggerPrinter
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.impl.actions.AMSDKMeetingActionHandler
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient
import com.obravex.meeting.impl.member.AMSDKMemberManager
import com.obravex.meeting.impl.status.AMSDKEcologyClientMessageBridgeImpl
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.AMSDKMainThreadCallBack
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils
import com.obravex.meeting.impl.utils.json

class AMSDKMeetingManagerImpl : AMSDKMeetingManager(), AMSDKProguardKeep {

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
    }

    internal lateinit var meetingCallback: AMSDKMainThreadCallBack
    private lateinit var memberManager: AMSDKMemberManager

    internal var mediaConnection: AMRTCMediaConnection? = null

    private var rejoinTimes = 0
    private var originalJoinConfigs: Map<String, Any>? = null
    private var keepRejoinMeeting = true

    internal var meetingActionHandler: AMSDKMeetingActionHandler? = null

    // region joinMeeting
    override fun joinMeeting(configs: Map<String, Any>, callback: AMSDKMeetingCallBack) {
        startJoinMeeting(configs, null, callback)
    }

    private fun startJoinMeeting(configs: Map<String, Any>, exitClientsMap: Map<String, AMSDKInternalMeetingClient>?, callback: AMSDKMeetingCallBack) {
        when (getMeetingStatus()) {
            AMSDKMeetingStatus.STATUS_IDLE -> {
                // Kept so a rejoin can repeat the join with the same configs.
                this.originalJoinConfigs = configs
                // 接管logger
                (configs["loggerPrinter"] as? AMSDKLoggerPrinter)?.let {
                    AMSDKLogger.init(it)
                }
                (configs["extraEventParams"] as? Map<String, Any>)?.let {
                    AMSDKMonitor.appendExtCommonParams(it)
                }
                AMSDKMonitor.enableRecord(true)

                // notify lastMeetingManager to leave meeting
                val lastMeetingManager = AMSDKInstanceHolder.lastMeetingManager
                // Another manager still joining, joined or rejoining is made to leave first; its
                // reason "111" matches no case in dispatcherLeaveRoom and ends as NORMAL_QUIT.
                if (lastMeetingManager != this) {
                    val lastManagerStatus = lastMeetingManager?.getMeetingStatus()
                    if (lastManagerStatus == AMSDKMeetingStatus.STATUS_JOINED || lastManagerStatus == AMSDKMeetingStatus.STATUS_REJOINING || lastManagerStatus == AMSDKMeetingStatus.STATUS_JOINING) {
                        lastMeetingManager?.realLeaveMeeting("111")
                    }
                }

                reportJoinMeeting(configs)

                // The delegate is set before initMeeting so an init failure reaches this callback
                // through onErrorEndMeeting.
                this.meetingCallback.setDelegate(callback)
                setMeetingStatus(AMSDKMeetingStatus.STATUS_JOINING)
                initMeeting(configs, exitClientsMap, object : AMSDKActionCallBack {
                    override fun onSuccess() {
                        setMeetingStatus(AMSDKMeetingStatus.STATUS_JOINING)
                        // The flag is true only when the action handler is an
                        // AMSDKEcologyClientMessageBridgeImpl.
                        realJoinMeeting(meetingActionHandler is AMSDKEcologyClientMessageBridgeImpl)
                    }

                    override fun onFailed(errCode: String, msg: String?) {
                        onErrorEndMeeting(AMSDKErrorCode.INITIALIZE_FAILED, msg)
                    }
                })
            }
            // A second call while joining gets an error and leaves the running join untouched.
            AMSDKMeetingStatus.STATUS_JOINING -> {
                callback.onError(AMSDKErrorCode.INVALID_INVOCATION, "joining meeting, please wait")
            }
            AMSDKMeetingStatus.STATUS_JOINED, AMSDKMeetingStatus.STATUS_REJOINING -> {
                callback.onError(AMSDKErrorCode.INVALID_INVOCATION, "meeting started already")
            }
            // ERROR and FINISHED are terminal here; only a rejoin resets status to IDLE.
            AMSDKMeetingStatus.STATUS_ERROR, AMSDKMeetingStatus.STATUS_FINISHED -> {
                callback.onError(AMSDKErrorCode.INVALID_INVOCATION, "meeting finished already, please create new AMSDKMeetingManager to start meeting")
            }
        }
    }

    private fun reportJoinMeeting(configs: Map<String, Any>) {
        val invalidConfigKeys = arrayOf(
            "appContext", "eglBase", "networkClient", "loggerPrinter", "meetingToken"
        )
        // keys that hold objects or the token are left out of the reported config
        val monitorParams = mapOf(
            "config" to
                    json {
                        configs.forEach { (key, value) ->
                            if (key !in invalidConfigKeys) put(key, value)
                        }
                    }.toJSONString()
        )
        AMSDKLogger.d(TAG) { "join meeting with params:$monitorParams" }
        AMSDKMonitor.event("conference", "joinMeeting", monitorParams)
    }

    private fun startRemotePlay(client: AMSDKMeetingClient) {
        if (client is AMSDKInternalMeetingClient) {
            // For internal clients the request is sent only when video is not yet received, so
            // repeated calls send no duplicate request.
            if (!client.receiveVideoStatus()) {
                mediaConnection?.streamVideo(client.getUuid(), true)
            }
        } else {
            mediaConnection?.streamVideo(client.getUuid(), true)
        }
    }

    internal fun stopRemotePlay(client: AMSDKMeetingClient) {
        if (client is AMSDKInternalMeetingClient) {
            // Mirrors startRemotePlay: video is stopped only if it is currently received.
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
        // Cleared before leaving so a rejoin already scheduled is skipped.
        keepRejoinMeeting = false
        realLeaveMeeting()
    }

    /**
     * The default "107" matches no case in dispatcherLeaveRoom and ends as NORMAL_QUIT.
     */
    private fun realLeaveMeeting(leaveReason: String = "107") {
        dispatcherLeaveRoom(leaveReason, null, null)
        this.meetingCallback.stopMeetingCallBack()
    }

    internal fun isMeetingJoined(): Boolean {
        // A rejoining meeting counts as joined, so "108" and "122" during a rejoin end as a
        // finish, not an error.
        return getMeetingStatus() == AMSDKMeetingStatus.STATUS_JOINED || getMeetingStatus() == AMSDKMeetingStatus.STATUS_REJOINING
    }

    internal fun dispatcherLeaveRoom(
        internalLeaveCode: String,
        originalErrCode: String?,
        errMsg: String?
    ) {
        AMSDKLogger.i(TAG) {
            "dispatcherLeaveRoom code:$internalLeaveCode originalCode:$originalErrCode msg:$errMsg"
        }
        // Any code not listed, including "107" and "111", ends as NORMAL_QUIT with a fixed
        // message.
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
                // Whether the meeting was joined picks between a finish callback and an error
                // callback for the same code.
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
                onFinishMeeting(AMSDKFinishCode.NORMAL_QUIT, "normal quit")
            }
        }
        // Reported for every code, after the error or finish callback has run.
        reportLeaveRoomToMonitor(internalLeaveCode, originalErrCode, errMsg)
    }

    private fun onErrorEndMeeting(errorCode: AMSDKErrorCode, errorMsg: String? = null) {
        // Status goes to ERROR before the callback, so the callback sees the final status and a
        // later joinMeeting on this instance is refused.
        setMeetingStatus(AMSDKMeetingStatus.STATUS_ERROR)
        this.meetingCallback.onError(errorCode, errorMsg)
        this.meetingCallback.stopMeetingCallBack()
        AMSDKMonitor.delegate.checkAndPrintJoinProcess("meetingError")
        // Called with false, unlike the rejoin path, which releases with true.
        releaseMeetingManager(false)
    }

    private fun onFinishMeeting(finishedCode: AMSDKFinishCode, msg: String?) {
        // Status goes to FINISHED before the callback, so the callback sees the final status and a
        // later joinMeeting on this instance is refused.
        setMeetingStatus(AMSDKMeetingStatus.STATUS_FINISHED)
        this.meetingCallback.onMeetingFinish(finishedCode, msg)
        this.meetingCallback.stopMeetingCallBack()
        AMSDKMonitor.delegate.checkAndPrintJoinProcess("meetingFinish")
        releaseMeetingManager(false)
    }
    // endregion

    // region rejoin
    private fun rejoinMeetingWhenFailed(internalLeaveCode: String, errorMsg: String?) {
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
        // Rejoin only runs with a delegate, the first join's configs and fewer than
        // MAX_REJOIN_TIMES attempts; otherwise code "108" ends the meeting, as SIGNALING_ERROR if
        // joined or MEDIA_NEGOTIATION_FAILED if not.
        if (delegate != null && originalConfigs != null && rejoinTimes < MAX_REJOIN_TIMES) {
            // The client map is read before releaseMeetingManager(true) runs and is handed to the
            // next startJoinMeeting as exitClientsMap.
            val exitClientsMap = this.memberManager.getClientMapsWhenRelease()
            releaseMeetingManager(true)
            AMSDKSchedulerUtils.scheduleMain({
                // 如果是用户手动leave 则不重新加入
                if (!keepRejoinMeeting) {
                    stopJoinRoomTimeoutTask()
                } else {
                    // Counted only when a rejoin really starts and never reset here, so this
                    // manager rejoins at most 5 times in its life.
                    rejoinTimes++
                    this.meetingCallback.startRejoinMeeting()
                    // startJoinMeeting proceeds only from STATUS_IDLE; any other status would send
                    // INVALID_INVOCATION to the delegate instead of rejoining.
                    setMeetingStatus(AMSDKMeetingStatus.STATUS_IDLE)
                    startJoinMeeting(originalConfigs, exitClientsMap, delegate)
                }
            }, DEFAULT_REJOIN_THRESHOLD)
        } else {
            dispatcherLeaveRoom("108", internalLeaveCode, "media connection failed")
        }
    }
    // endregion
}
