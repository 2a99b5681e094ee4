package com.obravex.meeting.impl

import com.obravex.mediasdk.connection.AMRTCMediaConnection
import com.obravex.mediasdk.connection.AMRTCMediaConnectionEventCallback
import com.obravex.mediasdk.connection.AMRTCMediaStreamController
import com.obravex.mediasdk.rtc.AMRTCMediaFactory
import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.mediasdk.stream.AMRTCMediaStreamEventCallback
import com.obravex.mediasdk.stream.audio.AMRTCAudioManager
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.host.AMSDKHostManager
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKClientStatusChangeListener
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.impl.host.AMSDKHostManagerImpl
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.member.AMSDKDeviceMsg
import com.obravex.meeting.impl.member.AMSDKMeetingDevice
import com.obravex.meeting.impl.member.AMSDKMemberManager
import com.obravex.meeting.impl.member.OnlineUserChangeListener
import com.obravex.meeting.impl.status.AMSDKClientMessageObserver
import com.obravex.meeting.impl.utils.AMSDKInternalMeetingConfigs
import com.obravex.meeting.impl.utils.AMSDKMainThreadCallBack
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils
import com.obravex.meeting.impl.utils.AMSDKSystemUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.Delegates

class AMSDKMeetingManagerImpl private constructor() : AMSDKMeetingManager(), AMSDKProguardKeep {

    /**
     * Delegates.observable fires on every assignment, so setting STATUS_END again runs
     * onEndMeetingInternal again.
     */
    private var meetingStatus by Delegates.observable(AMSDKMeetingStatus.STATUS_IN_UNKNOWN) { prop, oldStatus, newStatus ->
        if (newStatus == AMSDKMeetingStatus.STATUS_END) {
            onEndMeetingInternal(true)
        }
    }

    private lateinit var memberManager: AMSDKMemberManager

    private val hostManager: AMSDKHostManagerImpl

    private lateinit var meetingConfigs: AMSDKInternalMeetingConfigs

    private var mediaConnection: AMRTCMediaConnection? = null

    private lateinit var meetingCallback: AMSDKMainThreadCallBack

    private var lastSwitchCameraTimeStamp = 0L

    private val isSwitchingCamera = AtomicBoolean(false)

    private fun onJoinedMeeting() {
        val hasJoined = isMeetingJoined()
        AMSDKLogger.debug("AMSDKMeetingManager", "AliMeetingSDK") { "onJoinedMeeting, hasJoined: $hasJoined" }
        // The join timeout is stopped even on a repeated join event. The callbacks below run only
        // on the first one.
        stopJoinRoomTimeoutTask()
        if (!hasJoined) {
            meetingStatus = AMSDKMeetingStatus.STATUS_JOINED
            meetingCallback.onMeetingJoined()
            hostManager.onMeetingJoined()
            AMSDKMonitor.getDelegate().checkAndPrintJoinProcess("meetingJoin")
            AMSDKMonitor.enableRecord(false)
            reportJoinRoomSuccessToMonitor()
        }
    }

    private fun reportJoinRoomSuccessToMonitor() {
        val publisherClient = getPublisherClient()
        var okhttpVersion: String? = null
        // OkHttp is looked up by reflection. isInstall is true only when userAgent returned a
        // String, so okhttpVersion is non-null in the branch below.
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
        if (isInstall) {
            try {
                // isMaster is an empty string when there is no publisher client.
                AMSDKMonitor.action("conference", "enterRoom", mapOf("level" to "info", "buildId" to "14117280", "okhttpVersion" to okhttpVersion!!, "isMaster" to (publisherClient?.isHost()?.toString() ?: "")))
            } catch (e: Exception) {
            }
        }
        AMSDKLogger.debug("AMSDKMeetingManager", "AliMeetingSDK") { "reportJoinRoomSuccessToMonitor, okhttpVersion: $okhttpVersion" }
        if (!isInstall) {
            AMSDKMonitor.action("conference", "enterRoom", mapOf("level" to "info", "buildId" to "14117280", "isMaster" to (publisherClient?.isHost()?.toString() ?: "")))
        }
    }

    private fun getDeviceType(mediaStream: AMRTCMediaStream): Int {
        // Cisco devices are type 1, all others 0.
        return if (memberManager.isCiscoDevice(mediaStream.streamId)) 1 else 0
    }

    private fun handleUnSubscribe(mediaStream: AMRTCMediaStream) {
        val client = memberManager.getClient(mediaStream.streamId)
        AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK") { "handleUnSubscribe, client: $client" }
        // Only MCU and screen-share streams are handled on unsubscribe. Other streams change
        // nothing here, and the client lookup only feeds the log.
        if (AMSDKMeetingDevice.isMcuStream(mediaStream.streamId)) {
            memberManager.onMcuUnSubscribe(mediaStream)
            return
        } else if (AMSDKMeetingDevice.isSharingScreen(mediaStream.streamId)) {
            memberManager.onScreenShareStop(mediaStream)
            reportShareInConference(memberManager.getShareId(mediaStream.streamId), false)
            return
        }
    }

    private fun handleSubscribe(mediaStream: AMRTCMediaStream) {
        var client = memberManager.getClient(mediaStream.streamId)
        AMSDKLogger.info("AMSDKMeetingManager", "AliMeetingSDK") { "handleSubscribe, client: $client, streamId: ${mediaStream.streamId}" }
        // The stream is attached to the client before the type checks, so MCU and screen-share
        // streams get attached too.
        client?.setMediaStream(mediaStream)
        if (AMSDKMeetingDevice.isMcuStream(mediaStream.streamId)) {
            memberManager.onMcuComing(mediaStream)
            return
        } else if (AMSDKMeetingDevice.isSharingScreen(mediaStream.streamId)) {
            // A screen share from another client, or from a stream with no known client, stops our
            // own share before the new one is registered.
            if ((client == null || !client.isPublisher()) && isSharingScreen()) {
                stopShareScreen()
            }
            memberManager.onScreenShareStart(mediaStream)
            reportShareInConference(memberManager.getShareId(mediaStream.streamId), true)
            return
        }
        // Camera streams send two device messages in this order: first with withVideo set, then
        // with the converted network status and grade.
        memberManager.onDeviceMsg(AMSDKDeviceMsg(5, getDeviceType(mediaStream), streamId = mediaStream.streamId, withVideo = true), mediaStream)

        val netStatus = Companion.covertNetStatus(mediaStream.netStatus)
        val netGrade = Companion.checkNetWorkQuality(mediaStream.netGrade, netStatus)
        memberManager.onDeviceMsg(AMSDKDeviceMsg(7, getDeviceType(mediaStream), streamId = mediaStream.streamId, netGrade = netGrade, netStatus = netStatus), mediaStream)
        // The stream status callback fires only when the stream maps to a known client.
        if (client != null) meetingCallback.onStreamStatusChange(client, true)
    }

    private fun reportShareInConference(shareId: String, start: Boolean) {
        // A share whose id is already a member is not reported as a projection.
        if (memberManager.hasMember(shareId)) {
            AMSDKLogger.debug("AMSDKMeetingManager", "AliMeetingSDK") { "reportShareInConference, share already in conference" }
            return
        }
        AMSDKMonitor.event(
                "conference", "projectLoaded",
                hashMapOf("level" to "info", "projectId" to shareId, "start" to start.toString())
        )
    }

    fun changeAudioOutput(audioDevice: AMRTCAudioManager.AudioDevice?) {
        // The output device is changed on the main thread, either directly or by posting to it.
        if (AMSDKSchedulerUtils.isInMainThread()) {
            mediaConnection?.changeAudioOutputDevice(audioDevice)
        } else {
            AMSDKSchedulerUtils.scheduleMain({
                mediaConnection?.changeAudioOutputDevice(audioDevice)
            })
        }
    }

    override fun getHostManager(): AMSDKHostManager {
        return hostManager
    }

    /**
     * Returns false while there is no media connection. isCameraOpen below does the same.
     */
    fun isSpeakerEnabled(): Boolean = mediaConnection?.isSpeakerEnabled() ?: false

    internal fun switchCamera(index: Int, callBack: AMRTCMediaFactory.SwitchDeviceCallBack?) {
        // The callback is told of failure with index -1 when the meeting has no video or the
        // camera permission is missing.
        if (!meetingConfigs.commonConfig.supportVideo || !AMSDKSystemUtils.hasCameraPermission(meetingConfigs.appContext)) {
            callBack?.onDeviceSwitchCompleted(false, -1, "video not support for current meeting, or camera permission not granted")
            return
        }
        val currentTimeStamp = System.currentTimeMillis()
        // The guard rejects only when a switch is still in flight and the last one began under
        // 1500 ms ago. Example: a switch starts at t=10000 and has not called back; a request at
        // 11000 is rejected (1000 < 1500), but one at 11600 goes ahead while the flag is still
        // set.
        if (!isSwitchingCamera.compareAndSet(false, true)
            && (currentTimeStamp - lastSwitchCameraTimeStamp) < 1500
        ) { // 两次切换间隔小于1500ms，暂不允许
            callBack?.onDeviceSwitchCompleted(false, -1, "camera is switching")
        } else {
            lastSwitchCameraTimeStamp = currentTimeStamp
            mediaConnection?.changeVideoInputDevice(index, object : AMRTCMediaFactory.SwitchDeviceCallBack {
                override fun onDeviceSwitchCompleted(success: Boolean, deviceIndex: Int, errorMsg: String?) {
                    // The in-flight flag is cleared only here, so it stays set until the
                    // connection reports the switch as done.
                    isSwitchingCamera.set(false)
                    callBack?.onDeviceSwitchCompleted(success, deviceIndex, errorMsg)
                }
            })
        }
    }

    internal fun switchCamera(callBack: AMRTCMediaFactory.SwitchDeviceCallBack?) {
        switchCamera(-1, callBack)
    }

    fun isCameraOpen(): Boolean = mediaConnection?.isCameraOpen() ?: false

    /**
     * Returns -1 while there is no media connection.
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

    private inner class ConferenceCallBackHandler : AMRTCMediaConnectionEventCallback,AMRTCMediaStreamController, AMRTCMediaStreamEventCallback, AMSDKClientStatusChangeListener, OnlineUserChangeListener,AMSDKClientMessageObserver {

        override fun shouldDisableVideo(streamId: String): Boolean {
            // With video supported, only unvalidated Cisco devices keep their video
            return if (getMeetingConfigs().commonConfig.supportVideo) {
                !(AMSDKMeetingDevice.isNotValidateUser(streamId) && getMemberManager().isCiscoDevice(streamId))
            } else {
                true
            }
        }

        override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
            meetingCallback.onClientListChange(list, event)
        }

        private var signalChannelConnecting : Boolean? = null

        private var connectingDelayTask : AMSDKSchedulerUtils.AMSDKTask? = null

        override fun onChatMessage(msg: AMSDKChatMessage){
            meetingCallback.onChatMessage(msg, getClient(msg.originMemberUUID))
        }

    }
}
