package com.obravex.meeting.impl

import android.content.Intent
import android.media.projection.MediaProjection
import com.obravex.mediasdk.connection.AMRTCMediaConnection
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.impl.actions.AMSDKMeetingActionHandler
import com.obravex.meeting.impl.device.AMSDKDeviceManagerImpl
import com.obravex.meeting.impl.host.AMSDKHostManagerImpl
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKDeviceMsg
import com.obravex.meeting.impl.member.AMSDKInternalMeetingClient
import com.obravex.meeting.impl.member.AMSDKMemberManager
import com.obravex.meeting.impl.status.AMSDKClientMessageBridge
import com.obravex.meeting.impl.utils.AMSDKActionMainThreadCallBack
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
import com.obravex.meeting.impl.utils.AMSDKMainThreadCallBack
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils
import java.util.concurrent.atomic.AtomicBoolean

class AMSDKMeetingManagerImpl : AMSDKMeetingManager(), AMSDKProguardKeep {

    internal lateinit var meetingCallback: AMSDKMainThreadCallBack
    internal lateinit var clientConfigs: HashMap<String, String>
    internal var meetingHostEnabled = false
        private set
    private var meetingLocked = false
    private lateinit var meetingCallbackHandler: ConferenceCallBackHandler
    private lateinit var meetingConfigs: AMSDKInternalMeetingConfigs
    internal var meetingActionHandler: AMSDKMeetingActionHandler? = null
    private var originalJoinConfigs: Map<String, Any>? = null
    private lateinit var hDManager: AMSDKHDManager
    internal var mediaConnection: AMRTCMediaConnection? = null
    private lateinit var memberManager: AMSDKMemberManager
    internal lateinit var isSwitchingCamera: AtomicBoolean
    private var lastSwitchCameraTimeStamp = 0L
    private var clientMessageBridge: AMSDKClientMessageBridge? = null
    private var keepRejoinMeeting = false
    private var joinRoomTask: AMSDKSchedulerUtils.AMSDKTask? = null
    private lateinit var hostManager: AMSDKHostManagerImpl

    /**
     * On a rejoin the status, join timeout task, join configs, meeting configs and logger are
     * kept. Everything else is released either way, so a rejoin has to rebuild the connection,
     * members, HD and host managers.
     */
    private fun releaseMeetingManager(needRejoin: Boolean = false) {
        if (meetingConfigs.monitorScreenStatusForCamera) {
            (AMSDKDeviceManager.getManager(meetingConfigs.appContext) as AMSDKDeviceManagerImpl).stopAutoCameraStatusHandle()
        }
        val deviceManager = AMSDKDeviceManager.getManager(meetingConfigs.appContext) as? AMSDKDeviceManagerImpl
        if (deviceManager != null) {
            // This has to run before the connection is disconnected and nulled below, or the
            // device manager's audio events stay attached to the old audio manager.
            mediaConnection?.audioManager?.removeAudioManagerEvents(deviceManager.audioEvents)
        }
        // a rejoin keeps the current status
        if (getMeetingStatus() != AMSDKMeetingStatus.STATUS_FINISHED
            && getMeetingStatus() != AMSDKMeetingStatus.STATUS_ERROR && !needRejoin) {
            setMeetingStatus(AMSDKMeetingStatus.STATUS_FINISHED)
        }
        isSwitchingCamera.set(false)
        lastSwitchCameraTimeStamp = 0L
        meetingActionHandler = null
        joinRoomTask?.cancel()
        meetingCallbackHandler.release()
        meetingConfigs.meetingInitializer?.cancel()
        // A rejoin leaves the join timeout task running. Only a final release stops it.
        if (!needRejoin) {
            stopJoinRoomTimeoutTask()
        }
        clientMessageBridge?.disconnect()
        clientMessageBridge = null
        memberManager.release()
        mediaConnection?.stopAECDump()
        mediaConnection?.disconnect()
        mediaConnection = null
        hDManager.release()
        hostManager.release()
        // A rejoin reuses these. Only a final release drops them and destroys the logger.
        if (!needRejoin) {
            originalJoinConfigs = null
            meetingConfigs.release()
            AMSDKLogger.destroy()
        }
    }

    open override fun finishMeeting() {
        keepRejoinMeeting = false
        val publisher = getPublisherClient()
        if (publisher != null) {
            // This has to run before releaseMeetingManager, which nulls meetingActionHandler and
            // releases the member manager. With no publisher, no hang-up is sent.
            meetingActionHandler?.hangUpAll(publisher.userId ?: "", null)
        }
        AMSDKMonitor.delegate.checkAndPrintJoinProcess("meetingFinish")
        releaseMeetingManager()
        // The release skips ERROR, so this line is what turns an ERROR status into FINISHED when
        // the meeting is finished.
        setMeetingStatus(AMSDKMeetingStatus.STATUS_FINISHED)
        meetingCallback.stopMeetingCallBack()
    }

    open override fun getStatus(): AMSDKMeetingStatus {
        return getMeetingStatus()
    }

    /**
     * "meetingId" and "meetingUuid" return the same value. Any other key returns null.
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

    open override fun sendChatMessage(msg: AMSDKChatMessage, callback: AMSDKActionCallBack?) {
        // Without a publisher nothing is sent and the callback is never called.
        val publisher = getPublisherClient() ?: return
        meetingActionHandler?.sendMeetingMessage(publisher.uuid, msg, AMSDKActionMainThreadCallBack(callback))
    }

    open override fun isMCU(): Boolean {
        return meetingConfigs.isMcu
    }

    open override fun isHostEnabled(): Boolean {
        return meetingHostEnabled
    }

    open override fun isMeetingLocked(): Boolean {
        return meetingLocked
    }

    open override fun getCreatorClient(): AMSDKMeetingClient? {
        return memberManager.creator
    }

    open override fun getClient(uuid: String?): AMSDKMeetingClient? {
        return memberManager.getClient(uuid)
    }

    open override fun getPublisherClient(): AMSDKMeetingClient? {
        return memberManager.publisherClient
    }

    open override fun getAllClients(): List<AMSDKMeetingClient> {
        return memberManager.allClients
    }

    open override fun getOnlineClients(): List<AMSDKMeetingClient> {
        return memberManager.onlineClients
    }

    open override fun startShareScreen(screenCaptureIntent: Intent) {
        val publisher = getPublisherClient()
        val mediaConnection = this.mediaConnection
        // With no publisher, an error is raised only if no share is running. A running share is
        // left as is.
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
        // A second start during a share returns without any callback.
        if (mediaConnection.isScreenSharing) {
            return
        }
        // If the system stops the projection, the share is stopped and reported as an error
        // followed by STOPPED.
        val callBack = object : MediaProjection.Callback() {
            override fun onStop() {
                super.onStop()
                stopShareScreen()
                meetingCallback.onShareScreenError(AMSDKErrorCode.UNEXPECTED_STATUS.name, "media projection stopped")
                meetingCallback.onShareScreenStatusChange(AMSDKShareScreenStatus.STOPPED)
            }
        }
        // STARTED or STOPPED depends only on this result. A false result also reports an error.
        val res = mediaConnection.startScreenShare(screenCaptureIntent, meetingConfigs.appContext, publisher.uuid, callBack)
        if (res) {
            meetingCallback.onShareScreenStatusChange(AMSDKShareScreenStatus.STARTED)
        } else {
            meetingCallback.onShareScreenError(AMSDKErrorCode.UNEXPECTED_STATUS.name, "internal unknown error")
            meetingCallback.onShareScreenStatusChange(AMSDKShareScreenStatus.STOPPED)
        }
    }

    open override fun isSharingScreen(): Boolean {
        return mediaConnection?.isScreenSharing?:false
    }

    open override fun stopShareScreen() {
        val publisher = getPublisherClient()
        // Without a publisher this returns with no STOPPED event.
        if (publisher == null) {
            return
        }
        mediaConnection?.stopScreenShare(publisher.uuid, meetingConfigs.commonConfig.supportVideo)
        // This is reported even when there is no media connection.
        meetingCallback.onShareScreenStatusChange(AMSDKShareScreenStatus.STOPPED)
    }

    open override fun enableHDVideo(client: AMSDKMeetingClient, enable: Boolean) {
        hDManager.enableHDVideo(client.uuid, enable)
    }

    open override fun isBeautifierAvailable(): Boolean {
        // Beautify only counts after joining and only when the meeting supports video.
        if (isMeetingJoined() && meetingConfigs.commonConfig.supportVideo) {
            return meetingConfigs.enableBeautify
        }
        return false
    }

    open override fun openBeautifier(open: Boolean) {
        mediaConnection?.openBeautifier(open)
    }

    open override fun isBeautifierOpened(): Boolean {
        return mediaConnection?.isBeautifierOpened ?: false
    }

    internal fun enableVideo(client: AMSDKInternalMeetingClient, actionSource: String, enable: Boolean): Boolean {
        //if video is not supported, only a publisher turning video off or a screen share client goes on
        if (!meetingConfigs.commonConfig.supportVideo && ((!client.isPublisher || enable) && client.clientType != AMSDKClientType.TYPE_SCREEN_SHARE)) {
            AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK", {"enableVideo fail, support video is false"})
            return false
        }
        AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK", {"enableVideo $actionSource, client: $client trying to enable? $enable"})
        val uuid = client.uuid
        val mediaStream = client.getMediaStream()
        // A missing stream still sends a video event, so listeners see the current state while the
        // call returns false.
        if (mediaStream == null) {
            AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK", {"enableVideo fail, stream not ready yet, client: $client"})
            memberManager.dispatchVideoEvent(client)
            return false
        }
        // The publisher's request always reaches the connection. A remote client's request goes
        // through only when it changes the receive state. For example, a client already receiving
        // with enable = true skips the connection call but still sends the event and returns true.
        if (client.isPublisher || (client.receiveVideoStatus() != enable)) {
            mediaConnection?.streamVideo(uuid, enable)
            client.updateReceiveVideoStatus(enable)
        }
        memberManager.dispatchVideoEvent(client)
        return true
    }

    internal fun requestAudioMute(client: AMSDKMeetingClient, isMute: Boolean, callBack: AMSDKActionCallBack?, immediateSyncPublish: Boolean = true) {
        val clientUUID = client.uuid
        val name = client.name
        AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK", {"request mute for $name, mute: $isMute"})
        val eventArgs = mapOf<String, Any?>("to" to name, "topic" to "action", "level" to "info")
        if (isMute) {
            AMSDKMonitor.event("conference", "askMute", eventArgs)
        } else {
            AMSDKMonitor.event("conference", "askUnmute", eventArgs)
        }
        if (client.isPublisher) {
            // For the publisher the local mic changes right away, before the advice below is sent.
            mediaConnection?.setAudioEnable(!isMute)
            if (immediateSyncPublish) {
                // The device message is applied locally, so member state changes without a server
                // message.
                val mDevice = (client as AMSDKInternalMeetingClient).getUser()?.getDeviceList()?.takeIf { !it.isNullOrEmpty() }
                // When the user has no devices, the type defaults to 3.
                val mDeviceType = mDevice?.get(0)?.deviceType ?: 3
                // The mic flag carries isMute, so true means muted.
                val deviceMsg = AMSDKDeviceMsg(2, mDeviceType, mic = isMute, userUuid = client.uuid)
                memberManager.onDeviceMsg(deviceMsg, null)
            }
        }
        // The advice is sent for every client, the publisher included. After release the handler
        // is null and the callback is not called.
        meetingActionHandler?.muteAudioAdvice(clientUUID, isMute, callBack)
    }

}
