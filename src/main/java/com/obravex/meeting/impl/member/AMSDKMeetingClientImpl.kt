/*
 * Models one meeting participant: a user, the local publisher, an MCU feed or a screen share. It
 * joins server-pushed device and call-state messages with an attached media stream and render
 * canvas. Status flags live in the private AMSDKClientStatus held in combinedStatus, and the query
 * methods read their answers from it, except for MCU and screen-share clients, where the presence
 * of mMediaStream usually decides. Actions such as enableVideo, muteAudio, call and hangup look up
 * the owning manager by managerHashCode in AMSDKInstanceHolder and delegate to it, passing
 * callbacks wrapped in AMSDKActionMainThreadCallBack. updateDeviceState sends each device message
 * by numeric type to a private handler that updates both combinedStatus and the user's device
 * list, and setMediaStream replays the remembered canvas and decoding state onto each new stream.
 */
package com.obravex.meeting.impl.member

import android.text.TextUtils
import com.obravex.mediasdk.render.AMRTCRenderView
import com.obravex.mediasdk.stream.AMRTCMediaStream
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKNetworkQuality
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.render.AMSDKVideoCanvas
import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.status.AMSDKCallState
import com.obravex.meeting.impl.utils.AMSDKActionMainThreadCallBack
import com.obravex.meeting.impl.utils.AMSDKInstanceHolder
import com.obravex.meeting.impl.utils.AMSDKSchedulerUtils

/**
 * The primary constructor is private, so callers use one of the two secondary constructors, which
 * differ only in where uuid comes from: the user's uuid or the stream id.
 */
internal class AMSDKMeetingClientImpl private constructor(
    private val managerHashCode: Int,
    internal var user: AMSDKUser?,
    private val isPublisher: Boolean = false,
    private val isMcuFeed: Boolean = false,
    private var isScreenShare: Boolean = false,
) : AMSDKInternalMeetingClient {

    /**
     * Stays null until a secondary constructor body assigns it; getUuid turns null into an empty
     * string, and isHost looks up host status with that value.
     */
    internal var uuid: String? = null

    /**
     * isSelf becomes isPublisher, and the MCU and screen-share flags are false; a null user leaves
     * uuid null.
     */
    constructor(managerHashCode: Int, user: AMSDKUser?, isSelf: Boolean) : this(
        managerHashCode , user, isSelf, false, false
    ) {
        this.uuid = user?.uuid
    }

    /**
     * user starts null, so getName, getUserId and every user-backed attribute are null until
     * updateUser is called. Secondary constructor bodies run after all property initializers, so
     * combinedStatus and mMediaStream already exist when setMediaStream runs. uuid is assigned
     * only afterwards, so setMediaStream's log line prints it as null.
     */
    constructor(
        managerHashCode: Int,
        mediaStream: AMRTCMediaStream?,
        isSelf: Boolean = false,
        isMcuFeed: Boolean,
        isScreenShare: Boolean
    ) : this(managerHashCode, null as AMSDKUser?, isSelf, isMcuFeed, isScreenShare) {
        setMediaStream(mediaStream)
        this.uuid = mediaStream?.streamId
    }

    /**
     * Both flags change only when a device message carries a non-null value for them, and they are
     * never reset by resetStatus.
     */
    private var isPSTNOnlineInternal: Boolean = false
    private var isRTCOnlineInternal: Boolean = false
    /**
     * Zero means not joined; it is set when the device list reaches exactly one entry, or on the
     * first add for an MCU feed, and cleared when the last device is removed.
     */
    private var joinTime: Long = 0L

    /**
     * When false, isVideoOn and isVideoStreamEnabled return false whatever combinedStatus holds.
     */
    private var receiveRemoteStream = true
    private var extraData: Any? = null

    /**
     * A publisher starts online, but resetStatus later sets onlineStatus to false for every
     * client, publishers included.
     */
    private val combinedStatus: AMSDKClientStatus = AMSDKClientStatus().apply {
        if (isPublisher) {
            onlineStatus = true
        }
    }

    /**
     * Time of the last vmute mismatch correction; it limits corrections to one per
     * SYNC_VIDEO_STATUS_MIN_INTERVAL.
     */
    private var lastSyncVideoStatusTime: Long = 0L

    private var mMediaStream: AMRTCMediaStream? = null

    override fun getUuid(): String {
        return uuid ?: ""
    }

    override fun getUserId(): String? {
        return user?.userId
    }

    override fun isPublisher(): Boolean = isPublisher

    override fun updateUser(user: AMSDKUser) {
        this.user = user
    }

    override fun getMediaStream(): AMRTCMediaStream? {
        return mMediaStream
    }

    /**
     * Replays state onto the new stream: a canvas stored by an earlier addRenderView (possibly
     * while no stream existed) is attached again, and video is resumed if decoding was last
     * enabled. Passing null drops the stream but keeps the stored canvas, so the next non-null
     * stream picks it up.
     */
    override fun setMediaStream(mediaStream: AMRTCMediaStream?) {
        AMSDKLogger.debug(TAG) { "user(${uuid} ${getName()}, ${getUserId()} ${hashCode()}, publisher:$isPublisher) " +
                "setMediaStream new(${mediaStream == null}) last(${this.mMediaStream == null})" }
        this.mMediaStream = mediaStream
        combinedStatus.videoCanvas?.let {
            if (combinedStatus.isVideoCanvasAttached) {
                addRenderView(it)
            }
        }
        if (combinedStatus.decodingResumed) {
            mMediaStream?.resumeVideo()
        }
    }

    override fun receiveVideoStatus(): Boolean {
        return combinedStatus.currentVideoReceiveState
    }

    /**
     * Used by streamDecoding, which for non-publishers needs this flag as well as decodingResumed.
     */
    override fun updateReceiveVideoStatus(status: Boolean) {
        combinedStatus.updateReceiveVideoStatus(status)
    }

    override fun updateReceiveRemoteStream(enable: Boolean) {
        this.receiveRemoteStream = enable
    }

    override fun getUser(): AMSDKUser? {
        return user
    }

    /**
     * Checks run in order, so a client flagged both MCU and screen share reports TYPE_MCU;
     * otherwise the user's memberType picks meeting room or plain user, and a null user gives
     * TYPE_USER.
     */
    override fun getClientType(): AMSDKClientType {
        return when {
            isMcuFeed -> AMSDKClientType.TYPE_MCU
            isScreenShare -> AMSDKClientType.TYPE_SCREEN_SHARE
            else -> {
                if ((this.user?.memberType) == AMSDKMemberType.MEMBER_MEETING_ROOM)
                    AMSDKClientType.TYPE_MEETING_ROOM else AMSDKClientType.TYPE_USER
            }
        }
    }

    override fun setIsCreator(creator: Boolean) {
        combinedStatus.isCreator = creator
    }

    override fun isCreator(): Boolean {
        return combinedStatus.isCreator
    }

    /**
     * Returns the same flag as isCreator.
     */
    override fun isMaster(): Boolean {
        return combinedStatus.isCreator
    }

    /**
     * A publisher only needs decoding resumed; a remote client also needs the receive-video flag
     * set through updateReceiveVideoStatus.
     */
    override fun streamDecoding(): Boolean {
        return if(isPublisher) {
            combinedStatus.decodingResumed
        } else {
            combinedStatus.currentVideoReceiveState && combinedStatus.decodingResumed
        }
    }

    /**
     * False when the manager is missing or host mode is disabled; otherwise the host manager
     * decides by uuid.
     */
    override fun isHost(): Boolean {
        return AMSDKInstanceHolder.getManager(managerHashCode)?.let {
            if(it.isHostEnabled) {
                it.hostManager.isHostClient(getUuid())
            } else false
        } ?: false
    }

    override fun isRinging(): Boolean = combinedStatus.ringingStatus

    override fun setIsRing(isRing: Boolean) {
        combinedStatus.ringingStatus = isRing
    }

    /**
     * MCU and screen-share clients are online exactly while a stream is attached; others use the
     * online flag from device or call-state messages.
     */
    override fun isOnline(): Boolean {
        return if (isMcuFeed || isScreenShare) {
            mMediaStream != null
        } else {
            combinedStatus.onlineStatus
        }
    }

    /**
     * Each gate must pass in turn: local video intent, then remote-stream reception. For a normal
     * user, a live appointment hides every non-publisher's video, and the manager must exist,
     * support video and the client must not be video-muted. Example: a remote user with isVideoOn
     * true in a live appointment returns false.
     */
    override fun isVideoOn(): Boolean {
        if (!combinedStatus.isVideoOn) return false
        if (!receiveRemoteStream) return false
        if (!isScreenShare && !isMcuFeed) {
            // 视频直播时，非本端的视频状态视为关闭
            val manager = AMSDKInstanceHolder.getManager(managerHashCode)
            val meetingConfigs = manager?.meetingConfigs
            if (meetingConfigs?.isLiveAppointment == true && !isPublisher) return false
            return manager != null && manager.isSupportVideo() && !combinedStatus.vMuteStatus
        }
        // 共享和MCU以是否有流为准
        return mMediaStream != null
    }

    /**
     * A muted client never reports talking, even if the last talking flag was true.
     */
    override fun isTalking(): Boolean {
        return if (isAudioOn()) {
            combinedStatus.talkingStatus
        } else false
    }

    /**
     * For the publisher this is the inverse of isVideoOn, so it also reflects remote-stream
     * reception, live mode and video support; remote clients report only the raw vmute flag. It is
     * reached only through getAttribute("isVideoMute").
     */
    private fun isVideoMute(): Boolean {
        return if (isPublisher) {
            AMSDKLogger.debug(TAG) { "publisher isVideoMute ${!isVideoOn()}" }
            !isVideoOn()
        } else {
            combinedStatus.vMuteStatus
        }
    }

    override fun isAudioOn(): Boolean {
        return !(combinedStatus.aMuteStatus)
    }

    /**
     * Unlike isVideoOn, this ignores the local isVideoOn intent and the manager's video support.
     */
    override fun isVideoStreamEnabled(): Boolean {
        if (!receiveRemoteStream) {
            return false
        }
        return if (isScreenShare || isMcuFeed) {
            mMediaStream != null
        } else {
            // 主动关闭视频时，视频流权限为false
            !combinedStatus.vMuteStatus
        }
    }

    /**
     * The publisher is judged by the stream it holds, like shares and MCU feeds; other users use
     * the stream-ready flag from type 5 device messages.
     */
    override fun isStreamReady(): Boolean {
        return if (isScreenShare || isMcuFeed || isPublisher) {
            mMediaStream != null
        } else {
            combinedStatus.streamReadyStatus
        }
    }

    override fun isPSTNOnline(): Boolean {
        return isPSTNOnlineInternal
    }

    override fun isRTCOnline(): Boolean {
        return isRTCOnlineInternal
    }

    override fun getJoinTime(): Long {
        return joinTime
    }

    override fun getRoomType(): String {
        return user?.roomType ?: "normal"
    }

    override fun getNetworkQuality(): AMSDKNetworkQuality = combinedStatus.networkQuality

    /**
     * An offline client reports DISCONNECT whatever network status was last stored.
     */
    override fun getNetworkStatus(): AMSDKNetworkStatus {
        return if (isOnline()) { combinedStatus.netStatus } else { AMSDKNetworkStatus.DISCONNECT }
    }

    /**
     * Only the last device in the list decides the type; codes outside 0 to 2, including the
     * default kept when the list is null or empty, give "UNKNOWN".
     */
    private fun getMeetingDeviceType(): String {
        // 取最后一个设备的类型，无设备时为未知类型
        var deviceType = 3
        user?.deviceList?.forEach {
            deviceType = it.deviceType
        }
        AMSDKLogger.debug(TAG) { "getMeetingDeviceType ${getName()} ----$deviceType" }
        return when (deviceType) {
            0 -> "SATURN"
            1 -> "FREESWITCH"
            2 -> "MCU"
            else -> "UNKNOWN"
        }
    }

    /**
     * Changes how getClientType, isOnline, isVideoOn and related checks treat this client; the MCU
     * flag cannot change after construction.
     */
    override fun setScreenShare(screenShare: Boolean) {
        isScreenShare = screenShare
    }

    override fun isMainSpeaker(): Boolean = combinedStatus.isMainSpeaker

    override fun setMainSpeaker(mainSpeaker: Boolean) {
        combinedStatus.isMainSpeaker = mainSpeaker
    }

    override fun enableVideo(enable: Boolean, callback: AMSDKActionCallBack?) {
        enableVideoInternal(enable, "user", callback)
    }

    /**
     * The manager first decides whether the request is accepted. If it is, the local video intent
     * is recorded; a publisher then also mutes or unmutes its video through the manager, which
     * reports to the callback, while other clients get onSuccess posted to the main thread. A
     * rejection or a missing manager reports UNEXPECTED_STATUS failure instead.
     */
    override fun enableVideoInternal(
        enable: Boolean,
        operation: String,
        callback: AMSDKActionCallBack?
    ) {
        AMSDKInstanceHolder.getManager(managerHashCode)?.let {
            AMSDKLogger.debug(TAG) { "action enableVideo ${getName()} ${getUuid()}  $enable " }
            val publishResult = it.enableVideo(this, operation, enable)
            if (publishResult) {
                combinedStatus.isVideoOn = enable
                if (isPublisher()) {
                    muteVideoInternal(!enable, operation, callback)
                } else {
                    AMSDKSchedulerUtils.scheduleMain { callback?.onSuccess() }
                }
                // The return leaves enableVideoInternal itself, after the callback has already
                // been dispatched, and leaves decodingResumed unchanged, so a stream set later is
                // not resumed by this call.
                mMediaStream.let { stream ->
                    if (stream == null) {
                        AMSDKLogger.warn(TAG) { "skip change decodingResumed status as mediaStream is null" }
                        return
                    }
                    if (enable) {
                        stream.resumeVideo()
                    } else {
                        stream.pauseVideo()
                    }
                    // Recorded after pausing or resuming so that setMediaStream can replay the
                    // same decoding state onto a replacement stream.
                    combinedStatus.decodingResumed = enable
                }
            } else {
                getMainThreadActionCallBack(callback)?.onFailed(AMSDKErrorCode.UNEXPECTED_STATUS.name, "enable video request not accepted")
            }
        } ?: run {
            // 对于需要在主线程回调的回调这里包装一下
            val mainThreadCB = getMainThreadActionCallBack(callback)
            mainThreadCB?.onFailed(AMSDKErrorCode.UNEXPECTED_STATUS.name, "get meeting manager failed")
        }
    }

    override fun muteAudio(mute: Boolean, callback: AMSDKActionCallBack?) {
        muteAudioInternal(mute, "user", callback)
    }

    /**
     * Local mute state is not touched here; aMuteStatus changes only through incoming device or
     * call-state messages. With no manager nothing is called and the callback never fires.
     */
    override fun muteAudioInternal(mute: Boolean, operation: String, callback: AMSDKActionCallBack?) {
        AMSDKLogger.debug(TAG) { "action muteAudio ${getUserId()}  $mute" }
        AMSDKInstanceHolder.getManager(managerHashCode)?.muteAudio(
            this, mute, operation, getMainThreadActionCallBack(callback)
        )
    }

    /**
     * 会议主请求静默
     */
    override fun requestAudioMute(mute: Boolean, callback: AMSDKActionCallBack?) {
        // The publisher mutes itself directly under the "userAudioRequest" operation; for any
        // other client the manager sends a request instead.
        AMSDKLogger.info(TAG) { "action requestAudioMute ${getUserId()}  $mute" }
        if (isPublisher) {
            muteAudioInternal(mute, "userAudioRequest", callback)
            return
        }
        AMSDKInstanceHolder.getManager(managerHashCode)?.let {
            it.requestAudioMute(this, mute, getMainThreadActionCallBack(callback))
        }
    }

    override fun muteVideo(mute: Boolean, callback: AMSDKActionCallBack?) {
        muteVideoInternal(mute, "user", callback)
    }

    /**
     * Changes no local flag; vMuteStatus follows only the device and call-state handlers below.
     * With no manager the callback is never invoked.
     */
    override fun muteVideoInternal(
        mute: Boolean,
        operation: String,
        callback: AMSDKActionCallBack?
    ) {
        AMSDKLogger.debug(TAG) { "action muteVideo ${getUserId()}  $mute" }
        AMSDKInstanceHolder.getManager(managerHashCode)?.muteVideo(
            this, mute, operation, getMainThreadActionCallBack(callback)
        )
    }

    override fun call(type: AMSDKCallType, callback: AMSDKActionCallBack?) {
        AMSDKLogger.debug(TAG) { "action call ${getUserId()} " }
        AMSDKInstanceHolder.getManager(managerHashCode)?.call(
            this, type, getMainThreadActionCallBack(callback)
        )
    }

    override fun hangup(callback: AMSDKActionCallBack?) {
        AMSDKInstanceHolder.getManager(managerHashCode)?.hangUp(
            this, getMainThreadActionCallBack(callback)
        )
    }

    /**
     * A null callback stays null, so callees must accept null; otherwise it is wrapped.
     */
    private fun getMainThreadActionCallBack(callback: AMSDKActionCallBack?): AMSDKActionCallBack? {
        return callback?.let { AMSDKActionMainThreadCallBack(it) } ?: callback
    }

    /**
     * The canvas is stored even when no stream exists yet, so setMediaStream can attach it later.
     * It must be an AMRTCRenderView or the cast throws once a stream is present, and a previously
     * stored canvas is replaced without being stopped.
     */
    override fun addRenderView(canvas: AMSDKVideoCanvas?) {
        if (canvas == null) return
        combinedStatus.updateVideoCanvas(canvas)
        mMediaStream?.playWithView(canvas as AMRTCRenderView)
    }

    /**
     * If the canvas is the stored one (both null included), playback stops and the stored canvas
     * is cleared; any other non-null canvas is only stopped on the stream, leaving the stored
     * canvas to be replayed.
     */
    override fun removeRenderView(canvas: AMSDKVideoCanvas?) {
        if (canvas == combinedStatus.videoCanvas) {
            mMediaStream?.stopPlayWithView(canvas as AMRTCRenderView?)
            combinedStatus.updateVideoCanvas(null)
        } else if (canvas != null) {
            mMediaStream?.stopPlayWithView(canvas as AMRTCRenderView)
        }
    }

    /**
     * Leaves the stored canvas in place, so a later setMediaStream attaches it again.
     */
    override fun removeAllRenderView() {
        mMediaStream?.stopAllPlayView()
    }

    /**
     * Known keys are answered from this client or its user; null or empty results, and unknown
     * keys, fall back to user.getAttribute. Example: "cellPhone" whose value is empty is looked up
     * through the user's own attributes.
     */
    override fun getAttribute(key: String): String? {
        val value = when(key) {
            "isVideoMute" -> isVideoMute().toString()
            "streamUuid" -> mMediaStream?.streamId
            "deviceType" -> getMeetingDeviceType()
            "memberType" -> (user?.memberType ?: AMSDKMemberType.MEMBER_INNER).innerCode.toString()
            "screenCode" -> user?.screenCode
            "deptName" -> user?.deptName
            "jobDesc" -> user?.jobDesc
            "roomId" -> user?.roomId
            "roomType" -> user?.roomType ?: "normal"
            "cellPhone" -> user?.cellPhone
            "extensionPhone" -> user?.extensionPhone
            "avatarUrl" -> user?.avatarUrl
            "deptNameSplit" -> user?.deptNameSplit
            "userId" -> user?.userId
            else -> null
        }
        // "isVideoMute", "deviceType" and "memberType" never produce an empty string, so they
        // never reach this fallback.
        return if (TextUtils.isEmpty(value)) {
            user?.getAttribute(key)
        } else value
    }

    override fun setExtraData(data: Any?) {
        extraData = data
    }

    override fun getExtraData(): Any? {
        return extraData
    }

    /**
     * Codes 0 to 5 and 7 select add, remove, audio mute, video mute, talking, stream-ready and
     * network handlers; other codes change nothing here. The PSTN and RTC flags below are applied
     * for every code.
     */
    override fun updateDeviceState(deviceMsg: AMSDKDeviceMsg) {
        when (deviceMsg.deviceMsgType) {
            0 -> addMeetingDevice(deviceMsg)
            1 -> removeMeetingDevice(deviceMsg)
            2 -> updateMeetingDeviceMuteStatus(deviceMsg)
            3 -> updateMeetingDeviceVmuteStatus(deviceMsg)
            4 -> updateMeetingDeviceTalkingStatus(deviceMsg)
            5 -> updateMeetingDeviceStreamStatus(deviceMsg)
            7 -> updateDeviceNetworkQuality(deviceMsg)
            else -> { }
        }
        deviceMsg.isPSTNOnline?.let { isPSTNOnlineInternal = it }
        deviceMsg.isRTCOnline?.let { isRTCOnlineInternal = it }

        // For an MCU feed the remove handler returns before resetStatus runs, so ringing is
        // cleared here explicitly.
        if (deviceMsg.deviceMsgType == 1) {
            combinedStatus.ringingStatus = false
        }
    }

    /**
     * A call state overwrites the six audio, video, online, ringing, talking and video flags at
     * once; a null call state changes nothing.
     */
    override fun updateDeviceState(userMsg: AMSDKUserMsg) {
        userMsg.callState?.let {
            combinedStatus.updateWithCallState(it)
        }
    }

    /**
     * Only ringing and the device list are cleared; online status, joinTime and the stream stay as
     * they were.
     */
    override fun kickFromConference() {
        combinedStatus.ringingStatus = false
        user?.deviceList?.clear()
    }

    /**
     * An MCU feed has no user, so its stream id serves as its name.
     */
    override fun getName(): String? {
        return if (isMcuFeed) mMediaStream?.streamId else user?.name
    }

    private fun updateDeviceNetworkQuality(deviceMsg: AMSDKDeviceMsg) {
        combinedStatus.updateNetWorkStatus(deviceMsg.netStatus, deviceMsg.networkQuality)
    }

    /**
     * The combined flag always follows the message. A publisher message with device type 3 goes
     * through addMeetingDevice, which also overwrites combinedStatus and may create the device;
     * otherwise only the first device is updated, and nothing is updated when the list is empty or
     * null.
     */
    private fun updateMeetingDeviceStreamStatus(deviceMsg: AMSDKDeviceMsg) {
        combinedStatus.streamReadyStatus = deviceMsg.streamReady
        if(isPublisher && deviceMsg.deviceType == 3) {
            addMeetingDevice(deviceMsg)?.streamReady = deviceMsg.streamReady
        } else {
            if(user?.deviceList.isNullOrEmpty()) return
            user?.let { user ->
                user.deviceList.let {
                    if (it.isNotEmpty()) (it[0]).streamReady = deviceMsg.streamReady
                }
            }
        }
    }

    /**
     * The combined vmute flag always follows the server. For the joined publisher the device list
     * is not updated; instead a non-simulated message whose vmute equals the local isVideoOn means
     * the two disagree. Example: server vmute true while isVideoOn is true calls
     * muteVideoInternal(false), asking the server to unmute, at most once per 5000 ms.
     */
    private fun updateMeetingDeviceVmuteStatus(deviceMsg: AMSDKDeviceMsg) {
        val device = user?.getDeviceByType(deviceMsg.deviceType, deviceMsg.phoneNum)
        combinedStatus.vMuteStatus = deviceMsg.vmute
        val manager = AMSDKInstanceHolder.getManager(managerHashCode)
        if (isPublisher() && manager != null && manager.isMeetingJoined()) {
            if (deviceMsg.simulateMsg)
                return
            val localVideoEnable = combinedStatus.isVideoOn
            val currentTime = System.currentTimeMillis()
            // 服务端静默状态与本地视频开关不一致时，同步本地状态
            if (deviceMsg.vmute == localVideoEnable && currentTime - lastSyncVideoStatusTime > SYNC_VIDEO_STATUS_MIN_INTERVAL) {
                lastSyncVideoStatusTime = currentTime
                AMSDKMonitor.event(
                    "conference",
                    "syncVideoStatus",
                    mapOf("level" to "info", "reason" to "vmute status not match, server:${deviceMsg.vmute} local:${localVideoEnable}")
                )
                muteVideoInternal(!localVideoEnable, "syncVideoStatus", null)
            }
        } else {
            if (device != null) {
                device.vmute = deviceMsg.vmute
            } else {
                AMSDKLogger.error(TAG) { "update vmute status failed , can't find device $deviceMsg" }
            }
        }
    }

    /**
     * Audio mute applies to every device of the user, not just the one named in the message.
     */
    private fun updateMeetingDeviceMuteStatus(deviceMsg: AMSDKDeviceMsg) {
        //mute是 设备级别 的，所有设备需要同步设备状态
        combinedStatus.aMuteStatus = deviceMsg.mute
        user?.let {
            it.deviceList.forEach { device ->
                device.mute = deviceMsg.mute
            }
        }
    }

    /**
     * The combined talking flag is set even when no device matches the message's type and phone
     * number.
     */
    private fun updateMeetingDeviceTalkingStatus(deviceMsg: AMSDKDeviceMsg) {
        val device = user?.getDeviceByType(deviceMsg.deviceType, deviceMsg.phoneNum)
        combinedStatus.talkingStatus = deviceMsg.isTalking
        if (device != null) {
            device.isTalking = deviceMsg.isTalking
        } else {
            AMSDKLogger.error(TAG) { "update meeting device talking status failed , can't find device $deviceMsg" }
        }
    }

    /**
     * For non-MCU clients resetStatus here is this class's override, so removing a device also
     * drops the stream and stored canvas before online status is taken from the message. The
     * matched device is kept only when the message says online and it is the last device.
     */
    private fun removeMeetingDevice(deviceMsg: AMSDKDeviceMsg) {
        if (isMcuFeed) {
            joinTime = 0
            AMSDKLogger.debug(TAG) { "remove mcu meeting device skipped " }
            return
        }
        resetStatus()
        combinedStatus.onlineStatus = deviceMsg.isOnline
        val device = user?.getDeviceByType(deviceMsg.deviceType, deviceMsg.phoneNum)
        var deviceSize = 0
        if(device != null) {
            user?.let { user ->
                user.deviceList.let {
                    if (deviceMsg.isOnline && it.size == 1) {
                        AMSDKLogger.debug(TAG) { "skip remove meeting device as device message call state is online $this" }
                        // Leaves only the let block; the size check below still runs.
                        return@let
                    } else {
                        it.remove(device)
                    }
                }
            }
        }
        user?.let {
            it.deviceList.let { deviceList ->
                deviceSize = deviceList.size
            }
        }
        // A null user leaves deviceSize at 0, so joinTime is cleared as well.
        if(deviceSize <= 0) {
            joinTime = 0
        }
        AMSDKLogger.debug(TAG) { "remove meeting device completed $this" }
    }

    /**
     * A simulated message only marks the client online; a real one overwrites combinedStatus from
     * the message. An unmatched device is created from the message, while a matched one is
     * refreshed only when updateOtherState is set. Returns null for MCU feeds.
     */
    private fun addMeetingDevice(onlineMsg: AMSDKDeviceMsg): AMSDKMeetingDevice? {
        if (isMcuFeed) {
            if (joinTime == 0L) {
                joinTime = System.currentTimeMillis()
            }
            AMSDKLogger.debug(TAG) { "add mcu meeting device skipped " }
            return null
        }

        if(onlineMsg.simulateMsg) {
            combinedStatus.onlineStatus = true
        } else {
            combinedStatus.updateWithDeviceMsg(onlineMsg)
        }
        var resultDevice = user?.getDeviceByType(onlineMsg.deviceType, onlineMsg.phoneNum)
        if(resultDevice == null) {
            AMSDKLogger.debug(TAG) {
                "no matched user for add new device, create new, request deviceType: ${onlineMsg.deviceType} existDeviceList:${user?.deviceList}"
            }
            resultDevice = AMSDKMeetingDevice(onlineMsg.deviceType, onlineMsg.hasVideo, onlineMsg.phoneNum)
            resultDevice.isTalking = onlineMsg.isTalking
            resultDevice.mute = onlineMsg.mute
            resultDevice.vmute = onlineMsg.vmute
            user?.deviceList?.add(resultDevice)
        } else if(onlineMsg.updateOtherState) {
            resultDevice.isTalking = onlineMsg.isTalking
            resultDevice.hasVideo = onlineMsg.hasVideo
            resultDevice.phoneNum = onlineMsg.phoneNum
            resultDevice.mute = onlineMsg.mute
            resultDevice.vmute = onlineMsg.vmute
        }
        user?.let { user ->
            user.deviceList.let {
                // Runs on every add that leaves exactly one device, including re-adds of the same
                // device, so joinTime is reset to now each time; the first device's stream-ready
                // flag is raised only if a stream is already attached.
                if (it.size == 1) {
                    joinTime = System.currentTimeMillis()
                    val firstDevice = (it[0])
                    //更新stream状态
                    if (firstDevice?.streamReady == false) {
                        firstDevice.streamReady = mMediaStream != null
                    }
                }
            }
        }
        AMSDKLogger.debug(TAG) { "add meeting device completed $this" }
        return resultDevice
    }

    override fun toString(): String {
        return "MeetingClient{" +
                "uuid:${uuid}, " +
                "name:${user?.name} " +
                "userId:${getUserId()} " +
                "publisher:$isPublisher " +
                "status:$combinedStatus " +
                "share:$isScreenShare " +
                "mcu:$isMcuFeed " +
                "canvasAttach:${combinedStatus.isVideoCanvasAttached} " +
                "stream:${mMediaStream?.hashCode() ?: 0}" +
                "}"
    }

    /**
     * Holds all status flags in one place so resetStatus, device messages and call states can
     * update them together; the outer class reads it to answer its queries.
     */
    private class AMSDKClientStatus {
        var onlineStatus = false
        var ringingStatus = false
        var aMuteStatus = false
        var vMuteStatus = false
        var talkingStatus = false
        var hasVideo = false
        var streamReadyStatus = false
        var netStatus: AMSDKNetworkStatus = AMSDKNetworkStatus.NORMAL
        var networkQuality: AMSDKNetworkQuality = AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY
        /**
         * Both canvas fields have private setters, so they change together only through
         * updateVideoCanvas.
         */
        var videoCanvas: AMSDKVideoCanvas? = null
            private set
        var isVideoCanvasAttached: Boolean = false
            private set
        // 是否开启解码
        var decodingResumed = false
        /**
         * Local video intent, set by enableVideoInternal; it starts true and resetStatus restores
         * it to true.
         */
        var isVideoOn = true
        var currentVideoReceiveState = false
            private set
        var isMainSpeaker = false
        var isCreator = false

        fun updateReceiveVideoStatus(status : Boolean) {
            currentVideoReceiveState = status
        }

        fun updateVideoCanvas(canvas: AMSDKVideoCanvas?) {
            videoCanvas = canvas
            isVideoCanvasAttached = canvas != null
        }

        /**
         * Leaves stream readiness, network state, canvas and decoding untouched.
         */
        fun updateWithDeviceMsg(onlineMsg: AMSDKDeviceMsg) {
            aMuteStatus = onlineMsg.mute
            vMuteStatus = onlineMsg.vmute
            onlineStatus = onlineMsg.isOnline
            ringingStatus = onlineMsg.ringing
            talkingStatus = onlineMsg.isTalking
            hasVideo = onlineMsg.hasVideo
        }

        /**
         * Only the value 1 counts as true; any other value clears the flag.
         */
        fun updateWithCallState(callState: AMSDKCallState) {
            aMuteStatus = callState.mute == 1
            vMuteStatus = callState.vmute == 1
            onlineStatus = callState.online == 1
            ringingStatus = callState.ringing == 1
            talkingStatus = callState.talking == 1
            hasVideo = callState.hasVideo == 1
        }

        fun updateNetWorkStatus(status: AMSDKNetworkStatus, quality: AMSDKNetworkQuality) {
            netStatus = status
            networkQuality = quality
        }

        /**
         * Does not clear the canvas; the outer resetStatus clears it before calling this.
         */
        fun resetStatus() {
            ringingStatus = false
            aMuteStatus = false
            vMuteStatus = false
            onlineStatus = false
            talkingStatus = false
            streamReadyStatus = false
            hasVideo = false
            netStatus = AMSDKNetworkStatus.NORMAL
            networkQuality = AMSDKMeetingClient.DEFAULT_NETWORK_QUALITY
            decodingResumed = false
            isMainSpeaker = false
            isCreator = false
            isVideoOn = true
            currentVideoReceiveState = false
        }

        override fun toString(): String {
            return "rS:${ringingStatus} aMS:${aMuteStatus} vMs:${vMuteStatus} oS:${onlineStatus} tS:${talkingStatus} sRS:${streamReadyStatus} v:${hasVideo} nS:${netStatus} nQ:${networkQuality}"
        }
    }

    /**
     * The canvas is cleared and playback stopped while the stream is still referenced, then the
     * stream is dropped. The flags reset afterwards include onlineStatus, which also takes a
     * publisher offline.
     */
    override fun resetStatus() {
        AMSDKLogger.debug(TAG) { "resetStatus ${getUserId()}" }
        combinedStatus.updateVideoCanvas(null)
        mMediaStream?.stopAllPlayView()
        mMediaStream = null
        combinedStatus.resetStatus()
    }

    /**
     * The sync interval is in milliseconds, compared against differences of
     * System.currentTimeMillis.
     */
    companion object {
        private const val TAG = "AMSDKMeetingClient"
        // 5秒内不重复校验同步
        private const val SYNC_VIDEO_STATUS_MIN_INTERVAL = 5000L
    }
}
