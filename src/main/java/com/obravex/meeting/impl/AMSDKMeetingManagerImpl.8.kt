package com.obravex.meeting.impl

import com.obravex.mediasdk.connection.AMRTCMediaConnection
import com.obravex.mediasdk.connection.AMRTCMediaConnectionEventCallback
import com.obravex.mediasdk.connection.AMRTCMediaStreamController
import com.obravex.mediasdk.connection.AMRTCMediaStreamEvent
import com.obravex.mediasdk.connection.AMRTCMediaStreamsEvent
import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.mediasdk.stream.AMRTCMediaStreamEventCallback
import com.obravex.mediasdk.stream.AMRTCMediaStreamState
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKDeviceMsg
import com.obravex.meeting.impl.member.AMSDKMeetingClientImpl
import com.obravex.meeting.impl.member.OnlineUserChangeListener
import com.obravex.meeting.impl.status.AMSDKClientMessageObserver
import com.obravex.meeting.impl.utils.AMSDKMainThreadCallBack
import com.obravex.meeting.impl.utils.AMSDKProguardKeep

/**
 * Meeting manager implementation. Media connection and stream callbacks reach it through the inner
 * ConferenceCallBackHandler.
 */
class AMSDKMeetingManagerImpl : AMSDKMeetingManager(), AMSDKProguardKeep {

    private val TAG = "AMSDKMeetingManager"

    private var meetingCallback: AMSDKMainThreadCallBack = AMSDKMainThreadCallBack()

    private var mediaConnection: AMRTCMediaConnection? = null
    
    /**
     * Inner class, so one handler can serve all of these callback interfaces while sharing the
     * outer mediaConnection, meetingCallback and member manager.
     */
    private inner class ConferenceCallBackHandler : AMRTCMediaConnectionEventCallback, AMRTCMediaStreamController,
        AMRTCMediaStreamEventCallback, AMSDKClientStatusChangeListener, OnlineUserChangeListener,
        AMSDKClientMessageObserver {

        /**
         * 检查自己是否已经上线，如果没有则发送一条模拟的设备消息
         */
        private fun checkSelfOnlineAndSendFakeMessage(stream: AMRTCMediaStream) {
            // The safe cast treats a publisher client of any other type the same as null, so the
            // warning is logged and no message is sent.
            val client = this@AMSDKMeetingManagerImpl.getPublisherClient() as? AMSDKMeetingClientImpl
            if (client != null) {
                if (client.isOnline) {
                    AMSDKLogger.debug(TAG) { "the self client is online" }
                } else {
                    // The device type comes from the first device of the user. It falls back to 0
                    // when the user or the list is null, or the list is empty.
                    val deviceType = client.user?.deviceList?.let {
                        if (it.isEmpty()) 0 else it[0].deviceType
                    } ?: 0
                    val defaultCameraOn = meetingConfigs.commonConfig.defaultCameraOpen
                    // This is only sent when the self client is not yet online. cameraOff is
                    // always the opposite of the configured default camera state.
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
         * Only CreateSuccess has an effect. Every other state is just logged.
         */
        override fun onMediaStreamChange(stream: AMRTCMediaStream, streamState: AMRTCMediaStreamState) {
            AMSDKLogger.debug(TAG) { "onMediaStreamChange streamState=$streamState. stream=$stream" }
            when (streamState) {
                AMRTCMediaStreamState.AMRTCMediaStreamStateCreateSuccess -> {
                    // If mediaConnection is null, nothing is published, but the online check and
                    // camera sync below still run.
                    mediaConnection?.publishStream(stream)
                    checkSelfOnlineAndSendFakeMessage(stream)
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

        override fun onCameraEvent(cameraEvent: AMRTCMediaStreamEventCallback.CameraEvent?) {
            AMSDKLogger.debug(TAG) { "onCameraEvent=$cameraEvent" }
            when (cameraEvent) {
                AMRTCMediaStreamEventCallback.CameraEvent.CameraError -> {
                    AMSDKMonitor.event("conference", "OpenLocalCameraWarn", null)
                    // Video is turned off only when it is currently on, so repeated camera errors
                    // cause no extra calls.
                    val client = getPublisherClient() as? AMSDKMeetingClientImpl
                    // 摄像头出错时关闭自己的视频
                    if (client?.isVideoOn == true) {
                        client.enableVideoInternal(false, "cameraStatusError", null)
                    }
                }
                // Handled the same way as CameraError; only the monitor event name differs.
                AMRTCMediaStreamEventCallback.CameraEvent.CameraDisconnected -> {
                    AMSDKMonitor.event("conference", "LocalCameraDisconnect", null)
                    val client = getPublisherClient() as? AMSDKMeetingClientImpl
                    if (client?.isVideoOn == true) {
                        client.enableVideoInternal(false, "cameraStatusError", null)
                    }
                }
                else -> {
                    // no-op
                }
            }
        }

        override fun onStreamsEvent(eventCode: AMRTCMediaStreamsEvent?, mediaStreams: List<AMRTCMediaStream>?) {
            // A null event code or a null or empty stream list is ignored, so the handlers below
            // never receive an empty list.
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

        override fun onStreamEvent(eventCode: AMRTCMediaStreamEvent, mediaStream: AMRTCMediaStream) {
            when (eventCode) {
                // 远端用户的 AMRTCMediaStream 加入，此时还未订阅该远端 AMRTCMediaStream
                // 需要订阅远端 Stream
                AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamAdded -> {
                    // Subscription is requested before the member side learns of the stream. When
                    // mediaConnection is null, only handleRemoteStreamAdded runs.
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
                    // Receive-state changes are dropped until the meeting is joined. The return
                    // only leaves this callback.
                    if (!isMeetingJoined) return
                    val client = memberManager.getClient(mediaStream.streamId)
                    if (client != null) {
                        // The device message and receive flag apply only to non-publisher clients.
                        // The upper layer is still notified for the publisher. Stream ids with no
                        // client are ignored.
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
                    if (!isMeetingJoined) return
                    val client = memberManager.getClient(mediaStream.streamId)
                    if (client != null) {
                        // This mirrors the not-receive branch, with micForbidden and the receive
                        // flag set to true.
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
                    // Unsubscribing happens before member cleanup, and it runs even when no client
                    // matches the stream id.
                    this@AMSDKMeetingManagerImpl.mediaConnection?.unsubscribeStream(mediaStream)

                    val client = memberManager.getClient(mediaStream.streamId)
                    if (client != null) {
                        // Screen share and MCU clients have their own removal paths. Every other
                        // client type gets a type 1 message with isRemove set.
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
                        // For a stream with no known client, the same type 1 message is sent but
                        // isRemove keeps its default.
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
                    // A weak-network event takes both the status and the quality from the stream
                    // itself.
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
                    val client = memberManager.getClient(mediaStream.streamId)
                    val networkQuality = convertNetQuality(mediaStream.netGrade)
                    // A grade event updates only the quality. It keeps the client's last known
                    // status, or NORMAL when no client matches.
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
    }

}
