/*
 * Meeting lifecycle callbacks: subclasses must handle join success, join failure and meeting end,
 * while the leave, finish and client-status hooks default to doing nothing.
 */
package com.alibaba.alimeeting.uisdk.api

import com.obravex.meeting.api.member.AMSDKMeetingClient

abstract class AMUIMeetingCallBack {


    abstract fun onMeetingJoined()


    abstract fun onJoinMeetingError(code: AMUIErrorCode?, msg: String?)


    abstract fun onMeetingFinished(code: AMUIFinishCode?, msg: String?)


    open fun onUserLeaveMeeting() {

    }


    open fun onUserFinishMeeting() {

    }


    open fun onClientStatusChanged(client: AMSDKMeetingClient, event: AMUIClientStatusEvent) {

    }
}
