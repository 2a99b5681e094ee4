package com.obravex.meeting.impl

import android.text.TextUtils
import com.obravex.mediasdk.connection.AMRTCMediaConnection
import com.obravex.mediasdk.connection.AMRTCMediaConnectionConfig
import com.obravex.mediasdk.connection.AMRTCMediaConnectionEvent
import com.obravex.mediasdk.connection.AMRTCMediaConnectionEventCallback
import com.obravex.mediasdk.connection.AMRTCMediaStreamController
import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.mediasdk.stream.AMRTCMediaStreamEventCallback
import com.obravex.mediasdk.stream.AMRTCMediaStreamOptions
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKDeviceMsg
import com.obravex.meeting.impl.member.AMSDKMeetingClientImpl
import com.obravex.meeting.impl.member.AMSDKUserMsg
import com.obravex.meeting.impl.member.OnlineUserChangeListener
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.status.AMSDKClientMessageObserver
import com.obravex.meeting.impl.status.AMSDKMuteRequest
import com.obravex.meeting.impl.utils.json
import com.obravex.meeting.impl.utils.AMSDKMainThreadCallBack
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils
import com.obravex.meeting.impl.utils.AMSDKSystemUtils

internal class AMSDKMeetingManagerImpl: AMSDKMeetingManager(), AMSDKProguardKeep {

    /**
     * Null until a connection exists. Every call on it is then skipped.
     */
    private var mediaConnection: AMRTCMediaConnection? = null

    private var meetingCallback: AMSDKMainThreadCallBack = AMSDKMainThreadCallBack()

    inner class ConferenceCallBackHandler :  AMRTCMediaConnectionEventCallback,
        AMRTCMediaStreamController, AMRTCMediaStreamEventCallback, AMSDKClientStatusChangeListener,
        OnlineUserChangeListener, AMSDKClientMessageObserver {

        override fun onLocalStream(stream: AMRTCMediaStream?) {
        }

        override fun onMuteRequest(msg: AMSDKMuteRequest) {
            // Acts only on requests aimed at the local publisher. The callback receives the
            // requesting client, and the request is dropped if that client is unknown.
            if (TextUtils.equals(
                    msg.targetMemberUUID,
                    getPublisherClient()?.uuid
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

        override fun onCustomCommand(messageId: String, body: String?) {
            // Acknowledges the command by messageId on the channel before passing the body on. The
            // acknowledgement is skipped if there is no bridge or channel.
            clientMessageBridge?.msgChannel()
                ?.sendMessage(AMSDKChannelMsgBody("meeting_control", "appointmentcustomcommand", json { put("messageId", messageId) }), null)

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

        override fun onUserMsg(type: Int, message: List<AMSDKUserMsg>) {
            try {
                memberManager.onUsersMsg(type, message)
                // Only type 0 records memberList success, re-checks self presence and starts the
                // volume loop.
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

        override fun onDeviceMsg(message: AMSDKDeviceMsg, isInit: Boolean) {
            try {
                // Read before memberManager.onDeviceMsg runs, so it reflects member state from
                // before this message is applied.
                val isPublisher = memberManager.isPublisher(message.uuid)
                if (message.deviceType == 0) {
                    // For the publisher, the connection's audio is switched first and member state
                    // is updated after. The last argument is true only when the message is not
                    // part of the initial sync.
                    if (message.deviceMsgType == 2 && isPublisher) {
                        mediaConnection?.setAudioEnable(!message.mute)
                        memberManager.onDeviceMsg(message, null,!isInit)
                    } else if (message.deviceMsgType == 3 && isPublisher) {
                        // An unknown client returns here. Member state is then not updated, and
                        // the publisher default sync below is skipped.
                        val client = memberManager.getClient(message.uuid) ?: return
                        // The video stream is only toggled when video is supported or the client
                        // is a screen share. The status callback fires either way.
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
                // When the publisher's device message has type 0, the configured default mute and
                // camera settings are applied to it.
                if (isPublisher && message.deviceMsgType == 0) {
                    val publicClient = getPublisherClient()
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

        override fun onQuit() {
            dispatcherLeaveRoom("102", null, "meeting room destroyed")
        }

        override fun onBridgeConnected() {
            notifyStatusChannelStatus(false)
        }

        override fun onReconnecting() {
            notifyStatusChannelStatus(true)
        }

        private fun notifyStatusChannelStatus(connecting: Boolean) {
            if (!isMeetingJoined) {
                return
            }
            AMSDKMonitor.event("conference", "statusChannelStatus", mapOf("connecting" to connecting.toString()))
        }

        private var signalChannelConnecting: Boolean? = null

        private var connectingDelayTask: AMSDKSchedulerUtils.AMSDKTask? = null

        // Debounces the signaling state. Going to connecting only schedules STATUS_SIGNALING after
        // 2000 ms, and going back cancels that and sets STATUS_JOINED, so a drop shorter than 2 s
        // never reaches the meeting status. Nothing happens before the meeting is joined.
        private fun notifySignalingChannelStatus(connecting: Boolean) {
            if (!isMeetingJoined) {
                return
            }
            signalChannelConnecting = connecting
            if (connecting) {
                // Keeps at most one pending delay task, so repeated connecting events within the 2
                // s do not push the deadline back.
                if (connectingDelayTask == null || connectingDelayTask!!.isCanceled) {
                    connectingDelayTask = AMSDKSchedulerUtils.scheduleMainForTask({
                        // Re-reads the flag when the task runs, so the status is only set if no
                        // clear arrived in the meantime.
                        if (signalChannelConnecting != null && signalChannelConnecting == true) {
                            setMeetingStatus(AMSDKMeetingStatus.STATUS_SIGNALING)
                        }
                    }, 2000)
                }
            } else {
                connectingDelayTask?.cancel()
                connectingDelayTask = null
                setMeetingStatus(AMSDKMeetingStatus.STATUS_JOINED)
            }
        }

        override fun onDisconnect(errorMsg: String) {
            // The signal error is reported only once joined, but the room is always left.
            if (isMeetingJoined) {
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

        override fun onStreamSubOrResume(stream: AMRTCMediaStream?) {
            checkSelfOnlineAndSendFakeMessage(stream)
        }

        override fun onRTCConnectionEvent(eventCode: AMRTCMediaConnectionEvent) {
            AMSDKLogger.debug("AMSDKMeetingManager") { "onRTCConnectionEvent: $eventCode" }
            when (eventCode) {
                AMRTCMediaConnectionEvent.AMRTCConnectionEventDidOpenSuccess -> {
                    // 打开成功后进行发布创建
                    var streamOptions = AMRTCMediaStreamOptions.Builder()
                        .audio(true)
                        .video(meetingConfigs.commonConfig.supportVideo && AMSDKSystemUtils.hasCameraPermission(meetingConfigs.appContext))
                        .id(getPublisherClient()?.uuid)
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
                    notifySignalingChannelStatus(false)
                }

                // The session id is pushed to the monitor before onJoinedMeeting runs.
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
                    // ICE restart on disconnect runs only outside MCU mode and after joining. A
                    // failed session wait below restarts unconditionally.
                    if (!isMCU() && isMeetingJoined) {
                        mediaConnection?.connectIceRestart()
                    }

                }

                AMRTCMediaConnectionEvent.AMRTCConnectionEventDidSessionWaitConnect -> {
                    notifySignalingChannelStatus(true)
                }

                AMRTCMediaConnectionEvent.AMRTCConnectionEventDidSessionWaitConnectFail -> {
                    mediaConnection?.connectIceRestart()
                }

                else -> {
                }
            }
        }

        // Reschedules itself every AMSDKAudioVadUpdatePeriod on the main thread. The loop ends at
        // the first run after the meeting is no longer joined.
        private fun audioVolumeLevelMonitoring() {
            if (!isMeetingJoined) {
                return
            }
            AMSDKSchedulerUtils.scheduleMain({
                audioVolumeLevelMonitoring()
            }, AMSDKAudioVadUpdatePeriod)
        }
    }
}
