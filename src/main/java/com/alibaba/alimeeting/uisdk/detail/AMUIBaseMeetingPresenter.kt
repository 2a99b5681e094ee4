/*
 * Starts a meeting through the SDK manager and relays the SDK's meeting callbacks to the current
 * meeting view and to the session's join callback. `startMeeting` creates and stores the manager,
 * joins with a delegate built from this presenter, then registers a device-change callback; most
 * accessors return fallback values until that has run. The private delegate keeps online and
 * offline uuid lists of counted clients and pushes their sizes back through
 * `onMemberCountsChanged`, which feeds the count getters. Meeting status changes and the
 * traffic-saving flag are posted through the event manager.
 */
package com.alibaba.alimeeting.uisdk.detail

import android.content.Context

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.mvp.AMUIRxPresenter
import com.alibaba.alimeeting.uisdk.detail.utils.isTogetherItem
import com.alibaba.alimeeting.uisdk.detail.utils.toUIErrorCode
import com.alibaba.alimeeting.uisdk.detail.utils.toUIFinishCode
import com.alibaba.alimeeting.uisdk.detail.utils.toUIStatusCode
import com.alibaba.alimeeting.uisdk.event.AMUIEventManager
import com.alibaba.alimeeting.uisdk.utils.AMUISDKLogger
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingConfig
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.device.AMSDKMediaDeviceTransportType
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.api.render.AMSDKEglBase

import kotlin.properties.Delegates

abstract class AMUIBaseMeetingPresenter<View : Any> : AMUIRxPresenter<View>(), AMUIMeetingMemberCountsChangeListener, AMUIMeetingViewProvider {

    /**
     * Created on demand by getEglBase and stays null until then.
     */
    var localEglBase: AMSDKEglBase? = null

    /**
     * Mirrors of the delegate's list sizes, written only by onMemberCountsChanged; both are 0
     * until the first client event.
     */
    private var offlineClientCounts = 0
    private var onlineClientCounts = 0

    /**
     * Replaced by each startMeeting call and null before the first one, which is why the getters
     * fall back to defaults.
     */
    var meetingManager: AMSDKMeetingManager? = null
        private set;

    /**
     * The observer posts only when the value really changes, so setting true twice posts once, and
     * the initial false is never posted.
     */
    var saveTrafficStatus by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            AMUIEventManager.instance()?.postSaveTrafficOpenStatus(new)
        }
    }


    /**
     * The manager is stored before joinMeeting so the accessors already see it while join
     * callbacks arrive; each call creates a new manager and adds one more device callback without
     * removing earlier ones.
     */
    fun startMeeting(context: Context, builder: AMSDKMeetingConfig.Builder): AMSDKMeetingManager {
        val meetingManager = AMSDKMeetingManager.create()
        this.meetingManager = meetingManager
        AMUISDKLogger.recordProcess("meeting.ui.invokeMeetingSDK")
        meetingManager.joinMeeting(builder.build(), getMeetingCallBack())
        AMSDKDeviceManager.getManager(context).addMediaDeviceChangeCallBack(getMediaDeviceChangeCallBack())
        return meetingManager
    }

    /**
     * Builds the render base on first use; if construction throws, the error is only printed,
     * localEglBase stays null, and the non-null assertion below throws.
     */
    fun getEglBase(): AMSDKEglBase {
        if (localEglBase == null) {
            try {
                localEglBase = AMSDKEglBase()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return localEglBase!!
    }

    fun getPublisherClient() = meetingManager?.publisherClient

    /**
     * The default delegate receives this presenter as both view provider and count listener, which
     * is how member counts reach onMemberCountsChanged.
     */
    open fun getMeetingCallBack(): AMSDKMeetingCallBack {
        return AMUIDelegateMeetingCallBack(this, this)
    }

    /**
     * The default ignores every device event; a subclass can return a
     * MediaDeviceChangeCallbackTemplate to track audio output.
     */
    open fun getMediaDeviceChangeCallBack(): AMSDKMediaDeviceChangeCallback {
        return AMUIDeviceChangeCallBack()
    }

    open fun enableSpeaker(context: Context, open: Boolean) {
        AMSDKDeviceManager.getManager(context).enableSpeaker(open)
    }

    open fun muteAudio(mute: Boolean) {
        // Does nothing before startMeeting or while there is no publisher client.
        meetingManager?.publisherClient?.muteAudio(mute, null)
    }

    open fun switchCamera(context: Context) {
        AMSDKDeviceManager.getManager(context).switchCamera()
    }

    /**
     * Sum of the counted clients, e.g. 3 online and 2 offline gives 5.
     */
    fun getAllMemberCount(): Int {
        return onlineClientCounts + offlineClientCounts
    }

    fun getOnlineMemberCount(): Int {
        return onlineClientCounts
    }

    @Suppress("unused")
    fun getOfflineMemberCount(): Int {
        return offlineClientCounts
    }

    fun isSpeakerOn(context: Context): Boolean {
        return AMSDKDeviceManager.getManager(context).isSpeakerEnabled()
    }

    /**
     * Reports true when no manager or publisher exists yet.
     */
    fun isMicrophoneOn(): Boolean {
        return meetingManager?.publisherClient?.isAudioOn ?: true
    }

    /**
     * A meeting that is rejoining still reports true; any other status, or no manager, gives
     * false.
     */
    fun isMeetingJoined(): Boolean {
        return meetingManager?.status?.let {
            it == AMSDKMeetingStatus.STATUS_REJOINING
                    || it == AMSDKMeetingStatus.STATUS_JOINED
        } ?: false
    }

    /**
     * False before startMeeting.
     */
    fun isMcu(): Boolean {
        return meetingManager?.isMCU ?: false
    }

    /**
     * Called by the delegate after list changes and online-status events, with the sizes of its
     * two uuid lists.
     */
    override fun onMemberCountsChanged(onlineCounts: Int, offlineCounts: Int) {
        this.onlineClientCounts = onlineCounts
        this.offlineClientCounts = offlineCounts
    }

    /**
     * Holds membership state for one join; the view is fetched on every callback, and when
     * getMeetingView returns null the view call is skipped.
     */
    private class AMUIDelegateMeetingCallBack(
        var viewProvider: AMUIMeetingViewProvider,
        var listener: AMUIMeetingMemberCountsChangeListener?
    ) : AMSDKMeetingCallBack() {

        /**
         * checkClientStatus keeps these lists disjoint and free of duplicates, so a uuid sits in
         * at most one of them.
         */
        private val onlineClientUuIds = mutableListOf<String>()
        private val offlineClientUuIds = mutableListOf<String>()

        /**
         * Meeting commands are ignored here.
         */
        override fun onReceiveMeetingCommand(command: String?) {
        }

        override fun onMeetingJoined() {
            viewProvider.getMeetingView()?.onMeetingJoined()
            AMUISessionManager.curJoinConfig?.meetingCallBack?.onMeetingJoined()
        }

        override fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean) {
            viewProvider.getMeetingView()?.onStreamStatusChange(client, streamActive)
        }

        override fun onShareScreenStatusChange(status: AMSDKShareScreenStatus) {
            viewProvider.getMeetingView()?.onShareScreenStatusChange(status)
        }

        override fun onShareScreenError(code: String, msg: String?) {
            viewProvider.getMeetingView()?.onShareScreenError(code, msg)
        }

        /**
         * The session callback runs first inside try, so an exception there still lets the view
         * receive the finish.
         */
        override fun onMeetingFinish(code: AMSDKFinishCode, reason: String?) {
            try {
                AMUISessionManager.curJoinConfig?.meetingCallBack?.onMeetingFinished(code.toUIFinishCode(), reason)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            viewProvider.getMeetingView()?.onMeetingFinish(code, reason)
        }

        override fun onChatMessage(msg: AMSDKChatMessage, client: AMSDKMeetingClient?) {
            viewProvider.getMeetingView()?.onChatMessage(msg, client)
        }

        override fun onChannelMessage(msg: String) {
            viewProvider.getMeetingView()?.onChannelMessage(msg)
        }

        override fun onReceiveAudioMute(requester: AMSDKMeetingClient, mute: Boolean) {
            viewProvider.getMeetingView()?.onReceiveAudioMuteRequest(requester, mute)
        }

        /**
         * When toUIErrorCode returns null, only the view hears about the error.
         */
        override fun onError(code: AMSDKErrorCode, reason: String) {
            code.toUIErrorCode()?.let {
                AMUISessionManager.curJoinConfig?.meetingCallBack?.onJoinMeetingError(it, reason)
            }
            viewProvider.getMeetingView()?.onError(code, reason)
        }

        /**
         * Every client in the list is classified, whatever the event; counts are reported once,
         * after the whole list is processed.
         */
        override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
            list.forEach {
                checkClientStatus(it)
            }
            listener?.onMemberCountsChanged(onlineClientUuIds.size, offlineClientUuIds.size)
            viewProvider.getMeetingView()?.onClientListChange(list, event, onlineClientUuIds.size, offlineClientUuIds.size)
        }

        /**
         * Together items and clients with a null type are not counted; only meeting-room and user
         * types are.
         */
        private fun isValidateUser(client: AMSDKMeetingClient): Boolean {
            if (client.isTogetherItem()) {
                return false
            }
            client.clientType?.let {
                return it == AMSDKClientType.TYPE_MEETING_ROOM || it == AMSDKClientType.TYPE_USER
            }
            return false
        }

        /**
         * Example: a uuid first seen offline and later online moves from the offline list to the
         * online list, so online rises by 1 and offline drops by 1.
         */
        private fun checkClientStatus(client: AMSDKMeetingClient) {
            if (!isValidateUser(client)) {
                return
            }
            val uuid = client.uuid
            if (client.isOnline) {
                if (!onlineClientUuIds.contains(uuid)) {
                    onlineClientUuIds.add(uuid)
                }
                if (offlineClientUuIds.contains(uuid)) {
                    offlineClientUuIds.remove(uuid)
                }
            } else {
                if (!offlineClientUuIds.contains(uuid)) {
                    offlineClientUuIds.add(uuid)
                }
                if (onlineClientUuIds.contains(uuid)) {
                    onlineClientUuIds.remove(uuid)
                }
            }
        }

        /**
         * Only STATUS_ONLINE events update the lists; for other events the view gets the unchanged
         * counts, and the session callback is called only when toUIStatusCode maps the event.
         */
        override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
            if (event == AMSDKStatusEvent.STATUS_ONLINE) {
                checkClientStatus(client)
                listener?.onMemberCountsChanged(onlineClientUuIds.size, offlineClientUuIds.size)
            }
            viewProvider.getMeetingView()?.onClientStatusChange(client, event, onlineClientUuIds.size, offlineClientUuIds.size)
            AMUISessionManager.curJoinConfig?.meetingCallBack?.let { callBack ->
                client.toUIStatusCode(event)?.let {
                    callBack.onClientStatusChanged(client, it)
                }
            }
        }

        override fun onWhistlingNoiseStatusChange() {
            viewProvider.getMeetingView()?.onWhistlingNoiseStatusChange()
        }

        /**
         * Set when a rejoin starts, so the next JOINED logs "rejoined" once; the first join logs
         * nothing.
         */
        private var isLastRejoining = false

        override fun onMeetingStatusChange(status: AMSDKMeetingStatus) {
            when (status) {
                AMSDKMeetingStatus.STATUS_REJOINING -> {
                    isLastRejoining = true
                    AMUISDKLogger.recordProcess("meeting.ui.rejoining")
                }
                AMSDKMeetingStatus.STATUS_JOINED -> {
                    if (isLastRejoining) {
                        AMUISDKLogger.recordProcess("meeting.ui.rejoined")
                        isLastRejoining = false
                    }
                }
                else -> {
                    // ignore
                }
            }
            // Every status is posted, including those the when ignores.
            AMUIEventManager.instance()?.postMeetingStatus(status)
        }

    }


    /**
     * No-op callback returned by default from getMediaDeviceChangeCallBack.
     */
    class AMUIDeviceChangeCallBack : AMSDKMediaDeviceChangeCallback {
        override fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice) {
        }

        override fun onVideoInputDeviceChanged(device: AMSDKMediaDevice) {
        }

        override fun onMediaDeviceChange(isAdd: Boolean, device: AMSDKMediaDevice) {
        }

    }

    /**
     * Maps audio output changes to a UI device type and reports them through onAudioOutputChanged;
     * video and add/remove events are ignored.
     */
    abstract class MediaDeviceChangeCallbackTemplate(private val appContext: Context) : AMSDKMediaDeviceChangeCallback {

        override fun onVideoInputDeviceChanged(device: AMSDKMediaDevice) {
        }

        override fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice) {
            // True only for the first audio output event this instance receives.
            val isFirstTime = currentAudioDevice == null
            // Bluetooth maps to BLUETOOTH and USB to WIRED_HEADSET; any other transport is
            // resolved by the speaker state, SPEAKER_PHONE if it is enabled, otherwise EARPIECE.
            currentAudioDevice = when (device.transportType) {
                AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BLUETOOTH -> AMUIAudioDeviceType.BLUETOOTH
                AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_USB -> AMUIAudioDeviceType.WIRED_HEADSET
                else -> {
                    val isSpeakerOn = AMSDKDeviceManager.getManager(appContext).isSpeakerEnabled()
                    if (isSpeakerOn) {
                        AMUIAudioDeviceType.SPEAKER_PHONE
                    } else {
                        AMUIAudioDeviceType.EARPIECE
                    }
                }
            }
            currentAudioDevice?.let {
                onAudioOutputChanged(it, isFirstTime)
            }
        }

        override fun onMediaDeviceChange(isAdd: Boolean, device: AMSDKMediaDevice) {
        }

        /**
         * Last mapped output, null until the first audio output event.
         */
        private var currentAudioDevice: AMUIAudioDeviceType? = null

        fun getCurAudioDevice() = currentAudioDevice

        abstract fun onAudioOutputChanged(audioDeviceType: AMUIAudioDeviceType, firstTime: Boolean)
    }
}
