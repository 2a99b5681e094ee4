/*
 * Collects meeting clients from the current session manager, sorts them into people and meeting
 * rooms, and hands both lists to the view. It also sends mute, unmute, hang-up and call requests
 * for single clients. The manager is read lazily from AMUISessionManager.curManager, so
 * fetchMeetingData does nothing until a session exists. Unmuting another client follows the host
 * rules from AMUIConfigCenter and the current join config.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.member

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.mvp.AMUIRxPresenter
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.detail.utils.isTogetherItem
import com.alibaba.alimeeting.uisdk.utils.showMeetingToast
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient

class AMUIMeetingMemberListPresenter : AMUIRxPresenter<IAMUIMemberListView>() {
    /**
     * Set at construction but may still be null if no session exists yet; the getter below tries
     * again.
     */
    private var meetingManager: AMSDKMeetingManager? = AMUISessionManager.curManager

    /**
     * Re-reads curManager only while the cached value is null, then keeps the first non-null
     * manager.
     */
    private val manager: AMSDKMeetingManager?
        get() {
            if (meetingManager == null) {
                meetingManager = AMUISessionManager.curManager
            }
            return meetingManager
        }

    fun fetchMeetingData() {
        // Returns without notifying the view when no manager is available.
        val allClient = manager?.allClients ?: return

        val userList = ArrayList<AMSDKMeetingClient>()
        val roomList = ArrayList<AMSDKMeetingClient>()
        allClient.forEach {
            // Together items are dropped, and so are clients of any type other than user or
            // meeting room.
            if (!it.isTogetherItem()) {
                if (it.clientType == AMSDKClientType.TYPE_MEETING_ROOM) {
                    roomList.add(it)
                } else if (it.clientType == AMSDKClientType.TYPE_USER) {
                    userList.add(it)
                }
            }

        }

        view?.onMeetingClientsReady(userList, roomList)
    }

    /**
     * isNowMute is the client's current state and the method flips it; publishers are flipped
     * directly with no host checks.
     */
    fun muteHim(client: AMSDKMeetingClient, isNowMute: Boolean) {
        if (client.isPublisher) {
            client.muteAudio(!isNowMute, null)
            return
        }

        // Unmuting: with hosts disabled it is applied directly; a host applies it directly only
        // when canHostUnMuteClientDirectly is set; in every other case a request is sent and a
        // toast is shown.
        if (isNowMute) {
            if (!AMUIConfigCenter.isHostEnabled()) {
                //当前未启用主持人功能，任何人都可以直接执行该操作
                client.muteAudio(false, null)
            } else {
                if (AMUIConfigCenter.hasHostPermission()) {
                    val config = AMUISessionManager.curJoinConfig
                    if (config != null && config.canHostUnMuteClientDirectly) {
                        client.muteAudio(false, null)
                        return
                    }
                }
                client.requestAudioMute(false, null)
                showMeetingToast(R.string.cloud_meeting_unmute_request_sended)
            }
        } else {
            // Muting is applied directly, whatever the host settings.
            client.muteAudio(true, null)
        }
    }

    fun muteSelf(client: AMSDKMeetingClient, isNowMute: Boolean) {
        client.muteAudio(!isNowMute, null)
    }

    fun hangupClient(client: AMSDKMeetingClient) {
        client.hangup(null)
    }

    fun callClient(client: AMSDKMeetingClient, callType: AMSDKCallType) {
        client.call(callType, null)
    }
}
