package com.alibaba.alimeeting.uisdk.api

/**
 * Why a join failed, as passed to AMUIMeetingCallBack.onJoinMeetingError.
 */
enum class AMUIErrorCode {

    INVALID_INVOCATION,

    UNEXPECTED_STATUS,

    PERMISSION_NOT_GRANTED,

    INITIALIZE_FAILED,

    JOIN_MEETING_TIMEOUT,

    MEDIA_SERVER_CONNECT_FAILED,

    MEDIA_NEGOTIATION_FAILED,

    MEDIA_ROOM_FULL,

    MEDIA_ROOM_LOCKED,

    MEDIA_ROOM_NOT_EXIST
}
