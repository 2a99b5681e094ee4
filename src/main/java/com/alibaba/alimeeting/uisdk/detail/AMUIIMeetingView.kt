/*
 * Callbacks the presenter's delegate invokes on the current meeting view, passing SDK events along
 * with member counts; members with empty bodies are optional for implementers.
 */
package com.alibaba.alimeeting.uisdk.detail

import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent

interface AMUIIMeetingView {

    fun onMeetingJoined()

    fun onStreamStatusChange(client: AMSDKMeetingClient?, streamActive: Boolean)

    fun onShareScreenStatusChange(status: AMSDKShareScreenStatus?)

    fun onShareScreenError(code: String?, msg: String?)

    fun onMeetingFinish(code: AMSDKFinishCode?, reason: String?)

    /**
     * Empty default, so views that ignore chat need not override it.
     */
    fun onChatMessage(msg: AMSDKChatMessage, client: AMSDKMeetingClient?) {

    }

    fun onChannelMessage(msg: String) {

    }


    fun onReceiveAudioMuteRequest(requester: AMSDKMeetingClient, mute: Boolean) {

    }

    fun onError(code: AMSDKErrorCode?, reason: String?)

    /**
     * The counts are the delegate's online and offline list sizes after the whole list was
     * classified.
     */
    fun onClientListChange(list: List<AMSDKMeetingClient>?, event: AMSDKClientListEvent?, onlineCount: Int, offlineCount: Int)

    /**
     * The counts change only for online-status events; other events carry the previous values.
     */
    fun onClientStatusChange(client: AMSDKMeetingClient?, event: AMSDKStatusEvent?, onlineCount: Int, offlineCount: Int)

    fun onWhistlingNoiseStatusChange() {

    }

    fun finishView()


}
