package com.alibaba.alimeeting.uisdk.api

/**
 * How a joined meeting ended, as passed to AMUIMeetingCallBack.onMeetingFinished.
 */
enum class AMUIFinishCode {

    HANGUP_BY_SELF,

    HANGUP_BY_SERVER,

    ICE_CONNECT_FAILED,

    MEETING_CANCELED,

    NORMAL_QUIT,

    SIGNALING_CONNECT_FAILED,

    REMOVED_FROM_MEETING,

    SIGNALING_ERROR
}
