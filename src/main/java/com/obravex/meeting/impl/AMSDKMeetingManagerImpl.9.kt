package com.obravex.meeting.impl

import com.alibaba.fastjson.JSON
import com.obravex.mediasdk.connection.AMRTCMediaConnection
import com.obravex.mediasdk.connection.AMRTCMediaConnectionEventCallback
import com.obravex.mediasdk.connection.AMRTCMediaStreamController
import com.obravex.mediasdk.connection.AMRTCStatsGroupListener
import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.mediasdk.stream.AMRTCMediaStreamEventCallback
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKNetworkQuality
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKMeetingDevice
import com.obravex.meeting.impl.member.AMSDKMemberManager
import com.obravex.meeting.impl.member.AMSDKUserMsg
import com.obravex.meeting.impl.member.OnlineUserChangeListener
import com.obravex.meeting.impl.status.AMSDKClientMessageObserver
import com.obravex.meeting.impl.utils.AMSDKMainThreadCallBack
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils

class AMSDKMeetingManagerImpl : AMSDKMeetingManager(), AMSDKProguardKeep {

    companion object {
        private const val TAG = "AMSDKMeetingManager"

        /**
         * The match is exact and case-sensitive. Any other string, including null-like or
         * lowercase values, maps to NORMAL.
         */
        internal fun covertNetStatus(netStatus: String): AMSDKNetworkStatus {
            return when (netStatus) {
                "DISCONNECTED" -> AMSDKNetworkStatus.DISCONNECT
                "WEAK" -> AMSDKNetworkStatus.WEAK
                else -> AMSDKNetworkStatus.NORMAL
            }
        }

        /**
         * Only grades 0 to 5 map directly. Values such as -1 or 6 fall back to
         * DEFAULT_NETWORK_QUALITY.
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
         * DISCONNECT always yields GRADE_ZERO whatever the grade. NORMAL never reports below
         * DEFAULT_NETWORK_QUALITY, and WEAK turns anything at or above it into GRADE_TWO. The
         * comparisons use enum declaration order, so reordering AMSDKNetworkQuality changes the
         * results. For example, WEAK with grade 9 gives the default from convertNetQuality, which
         * then becomes GRADE_TWO.
         */
        private fun checkNetWorkQuality(netGrade: Int, status: AMSDKNetworkStatus): AMSDKNetworkQuality {
            return when (status) {
                AMSDKNetworkStatus.DISCONNECT -> AMSDKNetworkQuality.GRADE_ZERO
                AMSDKNetworkStatus.NORMAL -> {
                    convertNetQuality(netGrade).let {
                        if (it < AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY) AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY else it
                    }
                }
                AMSDKNetworkStatus.WEAK -> {
                    convertNetQuality(netGrade).let {
                        if (it >= AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY) AMSDKNetworkQuality.GRADE_TWO else it
                    }
                }
            }
        }
    }

    private var mediaConnection: AMRTCMediaConnection? = null

    private inner class AMSDKMediaStatusReporter : AMRTCStatsGroupListener {

        override fun onGetStatsGroup(mediaStats: String?) {
            val statusParam = HashMap<String, String>()
            // mediaStatus is omitted when the stats are null, but level and mtype are always sent.
            if (mediaStats != null) {
                statusParam["mediaStatus"] = mediaStats
            }
            statusParam["level"] = "info"
            statusParam["mtype"] = "main"
            AMSDKMonitor.event("conference", "mediaStatus", statusParam)
        }

        /**
         * A null map sends nothing. In MCU mode one event carries the whole map with no member
         * name. Otherwise one event is sent per inner SSRC, each still carrying the whole map as
         * mediaStatus.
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
                        memberUserName = "screen-${client?.getName()}"
                    } else {
                        // The name falls back to the uuid, then the stream id, then an empty
                        // string. A null client is never treated as screen share, so it always
                        // logs under "conference".
                        memberUserName = client?.getName() ?: client?.getUuid() ?: (remoteMediaStream?.streamId ?: "")
                    }
                    // The same statusParam map is reused across iterations, so this key is
                    // overwritten for every stream.
                    statusParam["memberUserName"] = memberUserName
                    AMSDKMonitor.event(logDomain, "mediaStatus", statusParam)
                }
            }
        }

    }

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

        /**
         * Disabling does not pass null. HD is pointed back at this client's own member uuid.
         */
        fun enableHDVideo(feedId: String?, enable: Boolean) {
            if (enable) {
                this.hDUuid = feedId
                mediaConnection?.enableHDVideo(feedId)
            } else {
                this.hDUuid = null
                mediaConnection?.enableHDVideo(memberManager?.selfMemberUuid)
            }
        }

        /**
         * After release the safe calls on the cleared fields skip the connection, so later
         * enableHDVideo calls reach nothing.
         */
        fun release() {
            mediaConnection = null
            memberManager = null
            hDUuid = null
        }
    }

    internal lateinit var memberManager: AMSDKMemberManager

    private val meetingCallbackHandler = ConferenceCallBackHandler()

    lateinit var meetingCallback: AMSDKMainThreadCallBack

    inner class ConferenceCallBackHandler : AMRTCMediaConnectionEventCallback,
        AMRTCMediaStreamController,
        AMRTCMediaStreamEventCallback,
        AMSDKClientStatusChangeListener,
        OnlineUserChangeListener,
        AMSDKClientMessageObserver {

        /**
         * null means no signal state has been seen yet, which is distinct from false.
         */
        private var signalChannelConnecting: Boolean? = null//用于监听信令服务状态
        private var connectingDelayTask: AMSDKSchedulerUtils.AMSDKTask? = null

        private fun handleRemoteStreamsAdded(mediaStreams: List<AMRTCMediaStream>) {
            AMSDKLogger.dAction(TAG) { "handleRemoteStreamsAdded" }
            // All streams are subscribed in one call before any per-stream handling runs.
            mediaConnection?.subscribeStreams(mediaStreams)
            mediaStreams.forEach {
                handleRemoteStreamAdded(it)
            }

        }

        /**
         * Only streams with no known client that are neither MCU nor screen share are considered.
         * The inner check also drops Cisco devices and ids containing "freeswitch". A null
         * streamId counts as containing it, so it is dropped too.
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
                        // A user message is synthesized for the stream, marking it as a normal
                        // inner member under its stream id.
                        meetingCallbackHandler.onUserMsg(
                            2, listOf(
                                AMSDKUserMsg(
                                    uuid = mediaStream.streamId,
                                    type = "normal",
                                    memberType = AMSDKMemberType.MEMBER_INNER
                                )
                            )
                        )
                    }
                }
            }
        }

        /**
         * This does nothing until mediaConnection has been set.
         */
        override fun onOnlineUserChanged(size: Int) {
            mediaConnection?.updateOnlineUsers(size)
        }

        override fun onRing(ringBack: Boolean) {

        }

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
            // Before the meeting is joined, every hang-up code leaves with reason "120". The
            // code-specific mapping below applies only once joined.
            if (!isMeetingJoined()) {
                dispatcherLeaveRoom(
                    "120",
                    code.toString(),
                    reason
                )
                return
            }
            // Codes not listed here are logged and monitored but do not leave the room. Codes
            // 10001 and 10002 share reason "121".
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
            // 404 and 405 retry joining instead of leaving. 431, 432 and 434 leave with the error
            // code itself as the reason and a fixed message. Any other code is only logged and
            // monitored.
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

        override fun onWebRtcMsg(message: Int) {
            // Only message 2 is handled. Other values are ignored.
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
            signalChannelConnecting = null
            connectingDelayTask?.cancel()
            connectingDelayTask = null
        }
    }
}
