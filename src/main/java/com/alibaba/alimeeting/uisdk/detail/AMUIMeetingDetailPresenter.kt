/*
 * Joins through the base presenter's startMeeting with a config built from the join config, then
 * follows the meeting through meetingView. onJoined records the join time, starts a once-a-second
 * timer and checks host restrictions; onFinished clears the times and stops the timer and
 * app-state watching. The callbacks share the main speaker, the join and share start times and
 * whether the user ended the meeting, which decides how a finish is reported. SDK events reach the
 * page only while a view is attached, since getMeetingView returns null otherwise.
 */
package com.alibaba.alimeeting.uisdk.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.alibaba.alimeeting.uisdk.AMUIMeetingDetail
import com.alibaba.alimeeting.uisdk.api.AMUIMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.detail.renders.AMUIGridMeetingClients
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.keepalive.AMUIMeetingAliveService
import com.alibaba.alimeeting.uisdk.utils.AMUIAppStateManager
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingConfig
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

/**
 * Presenter of the meeting detail page: one per session, kept in AMUISessionManager.curDetailPresenter
 * so the page, its plugins and the floating window share it. It joins the meeting through the meeting
 * SDK and turns the SDK's callbacks into IAMUIMeetingDetailView calls.
 */
class AMUIMeetingDetailPresenter private constructor(private var joinConfig: AMUIMeetingJoinConfig) :
    AMUIBaseMeetingPresenter<IAMUIMeetingDetailView>() {

    companion object {
        private val TAG = AMUISDKLogger.formatTag("AMUIMeetingDetailPresenter")

        private const val MEETING_TIME_INTERVAL_MILLS = 1000L

        private const val ATTRIBUTE_PSTN_PHONE_NUM = "pstnPhoneNum"

        /**
         * Reuses the session's presenter (taking the new config) or creates one and makes it the
         * session's presenter.
         */
        @JvmStatic
        fun createOrUpdatePresenter(config: AMUIMeetingJoinConfig): AMUIMeetingDetailPresenter {
            // A presenter already held by the session is returned with its config swapped, so its
            // join state, timer and main speaker carry over; only the first call creates one.
            val current = AMUISessionManager.curDetailPresenter
            if (current != null) {
                current.joinConfig = config
                return current
            }
            val presenter = AMUIMeetingDetailPresenter(config)
            AMUISessionManager.curDetailPresenter = presenter
            return presenter
        }

        /**
         * Opens the dialer with the number filled in; the user still places the call.
         */
        @JvmStatic
        fun getPSTNIntent(phoneNumber: String): Intent {
            // Spaces around the number are trimmed before it becomes a tel URI, e.g. " 400123 "
            // gives tel:400123.
            return Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber.trim(), null))
        }
    }

    private val gridClients = AMUIGridMeetingClients()

    /**
     * Set from client lists and main-speaker events, and cleared when that client is reported
     * offline.
     */
    private var mainSpeaker: AMSDKMeetingClient? = null

    /** Elapsed-realtime of the join, 0 before the meeting is joined. */
    private var joinedAtMills = 0L

    /** Elapsed-realtime when the local screen share started, 0 while not sharing. */
    private var shareStartedAtMills = 0L

    /**
     * Set by leaveMeeting and finishMeeting so a later finish callback counts as the user's own
     * action.
     */
    private var userEndedMeeting = false

    /**
     * Whether the publisher's camera was on when the app went to the background; passed to the
     * page on return.
     */
    private var videoOnBeforeBackground = false

    private val timeHandler = Handler(Looper.getMainLooper())

    /**
     * Reposts itself every MEETING_TIME_INTERVAL_MILLS and reports whole seconds since the join,
     * e.g. 65400 ms elapsed gives 65; it stops at its next run once joinedAtMills is reset to 0.
     */
    private val meetingTimeTask = object : Runnable {
        override fun run() {
            if (joinedAtMills <= 0L) {
                return
            }
            view?.updateMeetingTime((SystemClock.elapsedRealtime() - joinedAtMills) / 1000)
            timeHandler.postDelayed(this, MEETING_TIME_INTERVAL_MILLS)
        }
    }

    private val appStateListener = object : AMUIAppStateManager.AMUIAbsAppStateListener() {
        override fun onActivityStart(activity: Activity, fromBackToFront: Boolean) {
            // Only a background-to-foreground switch during a joined meeting is passed on, with
            // the save-traffic state and the camera state recorded on leaving.
            if (fromBackToFront && isMeetingJoined()) {
                view?.onBackgroundToForeground(isSaveTrafficOpen(), videoOnBeforeBackground)
            }
        }

        override fun onActivityStop(activity: Activity, fromFrontToBack: Boolean) {
            if (!fromFrontToBack || !isMeetingJoined()) {
                return
            }
            // The camera is closed while the app is in the background and reopened on return.
            val publisher = getPublisherClient()
            videoOnBeforeBackground = publisher?.isVideoOn ?: false
            // The camera is switched off only when it was on and no screen share is running.
            if (videoOnBeforeBackground && !isSharingScreen()) {
                publisher?.enableVideo(false, null)
            }
        }
    }

    /**
     * Hands the SDK's events to the attached page, in the page's terms.
     */
    private val meetingView = object : AMUIIMeetingView {

        override fun onMeetingJoined() {
            onJoined()
        }

        override fun onStreamStatusChange(client: AMSDKMeetingClient?, streamActive: Boolean) {
            client ?: return
            view?.onStreamStatusChange(client, streamActive)
        }

        override fun onShareScreenStatusChange(status: AMSDKShareScreenStatus?) {
            status ?: return
            when (status) {
                // Only STARTED and STOPPED change the share start time; every status is still
                // passed to the page.
                AMSDKShareScreenStatus.STARTED -> shareStartedAtMills = SystemClock.elapsedRealtime()
                AMSDKShareScreenStatus.STOPPED -> shareStartedAtMills = 0L
                else -> {
                }
            }
            view?.onShareScreenStatusChange(status)
        }

        override fun onShareScreenError(code: String?, msg: String?) {
            AMUISDKLogger.w(TAG) { "share screen error $code $msg" }
            // An error ends the local share: the time is cleared and the page is told the share
            // stopped.
            shareStartedAtMills = 0L
            view?.onShareScreenStatusChange(AMSDKShareScreenStatus.STOPPED)
        }

        override fun onMeetingFinish(code: AMSDKFinishCode?, reason: String?) {
            // A finish counts as the user's own when leaveMeeting or finishMeeting ran first or
            // the code is HANGUP_BY_SELF; e.g. HANGUP_BY_SERVER after finishMeeting still counts.
            val userAction = userEndedMeeting || code == AMSDKFinishCode.HANGUP_BY_SELF
            onFinished()
            view?.onMeetingFinish(reason, userAction)
        }

        override fun onChatMessage(msg: AMSDKChatMessage, client: AMSDKMeetingClient?) {
            client ?: return
            view?.onChatMessage(msg, client)
        }

        override fun onError(code: AMSDKErrorCode?, reason: String?) {
            AMUISDKLogger.w(TAG) { "meeting error $code $reason" }
            // The second argument tells the page whether the room was full.
            view?.onError(reason, code == AMSDKErrorCode.MEDIA_ROOM_FULL)
        }

        override fun onClientListChange(
            list: List<AMSDKMeetingClient>?,
            event: AMSDKClientListEvent?,
            onlineCount: Int,
            offlineCount: Int
        ) {
            if (list == null || event == null) {
                return
            }
            // Only a client flagged main speaker updates the field; a list without one keeps the
            // previous speaker.
            list.firstOrNull { it.isMainSpeaker }?.let { mainSpeaker = it }
            view?.onClientListChange(list, event, onlineCount, offlineCount)
        }

        override fun onClientStatusChange(
            client: AMSDKMeetingClient?,
            event: AMSDKStatusEvent?,
            onlineCount: Int,
            offlineCount: Int
        ) {
            if (client == null || event == null) {
                return
            }
            // Online changes use their own view call; a main speaker going offline is dropped, and
            // a host other than the local publisher coming online is announced.
            if (event == AMSDKStatusEvent.STATUS_ONLINE) {
                if (!client.isOnline && mainSpeaker?.uuid == client.uuid) {
                    mainSpeaker = null
                }
                view?.onClientOnlineStatusChange(client, event, onlineCount, offlineCount)
                if (client.isOnline && client.isHost && !client.isPublisher) {
                    view?.onHostJoined(client)
                }
                return
            }
            // A main-speaker event updates the field only when the client is flagged; every event
            // other than online goes to the general callback.
            if (event == AMSDKStatusEvent.STATUS_MAIN_SPEAKER && client.isMainSpeaker) {
                mainSpeaker = client
            }
            view?.onClientStatusChange(client, event)
        }

        override fun finishView() {
            view?.finishView()
        }
    }

    fun getJoinConfig(): AMUIMeetingJoinConfig = joinConfig

    val meetingDetail: AMUIMeetingDetail?
        get() = joinConfig.meetingDetail

    internal fun getGridClients(): AMUIGridMeetingClients = gridClients

    /**
     * The client the SDK last named main speaker while still online, or null.
     */
    fun getMainSpeaker(): AMSDKMeetingClient? {
        // Falls back to the first online client flagged main speaker when none is stored.
        return mainSpeaker ?: meetingManager?.onlineClients?.firstOrNull { it.isMainSpeaker }
    }

    override fun getMeetingView(): AMUIIMeetingView? {
        // Without an attached page the SDK gets no meeting view, so these callbacks are not
        // reached.
        return if (view != null) meetingView else null
    }

    override fun getMediaDeviceChangeCallBack(): AMSDKMediaDeviceChangeCallback {
        // The context comes from the top activity, else the app context; with neither, the base
        // presenter's callback is used.
        val context = AMUISessionManager.getTopFragmentActivity()?.applicationContext
            ?: com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager.appContext
            ?: return super.getMediaDeviceChangeCallBack()
        return object : MediaDeviceChangeCallbackTemplate(context) {
            override fun onAudioOutputChanged(audioDeviceType: AMUIAudioDeviceType, firstTime: Boolean) {
                view?.onAudioOutputChanged(audioDeviceType, firstTime)
            }
        }
    }

    /**
     * Joins the meeting from the join config. Does nothing while this session is already in the
     * meeting (the page was opened again).
     *
     * @param disableCamera true when the camera may not be used (no permission)
     */
    fun joinMeeting(context: Context, disableCamera: Boolean) {
        if (isMeetingJoined()) {
            return
        }
        val config = joinConfig
        val detailConfig = config.meetingDetailConfig
        // Without detail config there is nothing to join; the page gets an error with no reason
        // and not marked as room full.
        if (detailConfig == null) {
            view?.onError(null, false)
            return
        }
        val appContext = context.applicationContext
        userEndedMeeting = false
        saveTrafficStatus = config.enableSaveTrafficMode
        // Camera and video combine the config with disableCamera, e.g. enableVideo and
        // openCameraDefault true with disableCamera true gives no default camera and no video
        // support; incoming video is off in save-traffic mode.
        val builder = AMSDKMeetingConfig.Builder(appContext, detailConfig.meetingUUID)
            .setEglBase(getEglBase())
            .setMeetingCode(config.meetingCode)
            .setMemberUuid(detailConfig.memberUUID)
            .setUserId(config.userId)
            .setAppId(detailConfig.meetingAppId)
            .setUserName(config.userName)
            .setMeetingToken(detailConfig.meetingToken)
            .setMeetingDomain(detailConfig.meetingDomain)
            .setOpenSpeakerDefault(config.openSpeakerDefault)
            .setOpenCameraDefault(config.enableVideo && config.openCameraDefault && !disableCamera)
            .setSupportVideo(config.enableVideo && !disableCamera)
            .setDefaultMuteAudio(config.muteAudioDefault)
            .setReceiveVideoDefault(config.enableVideo && !config.enableSaveTrafficMode)
            .setSecurityTransport(config.securityTransport)
        config.configExtension?.forEach { (key, value) ->
            builder.addExtraParams(key, value)
        }
        // The session's manager is set at once, so the static leave and finish actions work during
        // the join; onJoined sets it again from meetingManager.
        AMUISessionManager.curManager = startMeeting(appContext, builder)
        AMUIMeetingAliveService.startService(appContext, config.meetingDetail?.subject)
        // Background and foreground switches are watched from here until onFinished.
        AMUIAppStateManager.instance.registerMonitor(appStateListener)
    }

    private fun onJoined() {
        AMUISessionManager.curManager = meetingManager
        AMUISessionManager.onMeetingJoined()
        joinedAtMills = SystemClock.elapsedRealtime()
        // Removing first keeps a repeated join callback from running two timer chains.
        timeHandler.removeCallbacks(meetingTimeTask)
        timeHandler.post(meetingTimeTask)
        val config = joinConfig
        // Beautify opens only when video is enabled, the config asks for it and the beautifier is
        // available.
        if (config.enableVideo && config.openBeautifyDefault && isBeautifyEnable) {
            meetingManager?.openBeautifier(true)
        }
        view?.onMeetingJoined()
        // The host may have switched audio or video off for everyone who joins.
        if (AMUIConfigCenter.isHostEnabled() && !AMUIConfigCenter.hasHostPermission()) {
            // When the host controls media and this user lacks host rights, the page is told which
            // default is blocked: audio if it should start unmuted, video if the camera should
            // start on.
            val audioDenied = !config.muteAudioDefault && !AMUIConfigCenter.checkCouldUnMuteAudioDirectly()
            val videoDenied = config.enableVideo && config.openCameraDefault && !AMUIConfigCenter.checkCouldOpenCameraDirectly()
            if (audioDenied || videoDenied) {
                view?.onPermissionDeniedByHost(audioDenied, videoDenied)
            }
        }
    }

    private fun onFinished() {
        // Resetting joinedAtMills also ends the timer task at its next run.
        joinedAtMills = 0L
        shareStartedAtMills = 0L
        timeHandler.removeCallbacks(meetingTimeTask)
        AMUIAppStateManager.instance.unregisterMonitor(appStateListener)
    }

    /**
     * Cancels joining (or leaves) before the meeting page is shown.
     */
    fun hangup() {
        leaveMeeting()
        AMUISessionManager.onMeetingExisted()
    }

    fun leaveMeeting() {
        // The flag and onFinished come before the SDK call, so a finish reported afterwards counts
        // as the user's.
        userEndedMeeting = true
        onFinished()
        meetingManager?.leaveMeeting()
        AMUISessionManager.curJoinConfig?.meetingCallBack?.onUserLeaveMeeting()
    }

    fun finishMeeting() {
        // Same order as leaveMeeting; the host app's callback hears a finish rather than a leave.
        userEndedMeeting = true
        onFinished()
        meetingManager?.finishMeeting()
        AMUISessionManager.curJoinConfig?.meetingCallBack?.onUserFinishMeeting()
    }

    /**
     * The dial-in number of the meeting, when the meeting has one.
     */
    fun getPstnJoinPhoneNum(): String? {
        return meetingManager?.getAttribute(ATTRIBUTE_PSTN_PHONE_NUM)?.toString()
    }

    fun hasMeetingChatPermission(): Boolean {
        return AMUIConfigCenter.checkCouldChatDirectly()
    }

    fun enableCamera(enable: Boolean) {
        meetingManager?.publisherClient?.enableVideo(enable, null)
    }

    fun enableAudio(enable: Boolean) {
        muteAudio(!enable)
    }

    // Beauty

    val isBeautifyEnable: Boolean
        get() = meetingManager?.isBeautifierAvailable ?: false

    val isBeautifyOpen: Boolean
        get() = meetingManager?.isBeautifierOpened ?: false

    fun switchBeautify(open: Boolean) {
        val manager = meetingManager ?: return
        manager.openBeautifier(open)
        // The page is told the state the manager reports after the call, which can differ from the
        // requested one.
        view?.onBeautifyStatusChanged(manager.isBeautifierOpened)
    }

    // Save traffic

    fun isSaveTrafficOpen(): Boolean = saveTrafficStatus

    /**
     * Switching on pauses the video of the current grid page; switching off plays it again when the
     * meeting has video.
     */
    fun switchSaveTraffic(open: Boolean, source: String) {
        AMUISDKLogger.d(TAG) { "switch save traffic $open by $source" }
        saveTrafficStatus = open
        // Turning it off resumes video only when the meeting has video; with enableVideo false the
        // grid stays paused.
        if (open) {
            gridClients.changeCurrentPageVideoStatus(false)
        } else if (joinConfig.enableVideo) {
            gridClients.changeCurrentPageVideoStatus(true)
        }
    }

    // Screen share

    fun isSharingScreen(): Boolean = meetingManager?.isSharingScreen ?: false

    fun startShareScreen(screenCaptureIntent: Intent) {
        val manager = meetingManager ?: return
        manager.startShareScreen(screenCaptureIntent)
    }

    fun stopShareScreen() {
        meetingManager?.stopShareScreen()
        // The start time is cleared at once rather than waiting for the STOPPED callback.
        shareStartedAtMills = 0L
    }

    /**
     * Milliseconds since the local screen share started, null while not sharing.
     */
    fun screenSharingTime(): Long? {
        // Also null while sharing with no recorded start, e.g. before the STARTED callback; a
        // share started 90000 ms ago gives 90000.
        if (!isSharingScreen() || shareStartedAtMills <= 0L) {
            return null
        }
        return SystemClock.elapsedRealtime() - shareStartedAtMills
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it no longer posts once the page is destroyed.
        timeHandler.removeCallbacks(meetingTimeTask)
    }
}
