/*
 * Holds string names of pages, events, progress steps and action sources as compile-time
 * constants, with no logic of its own. PAGE_ values start with "Page_" and PROGRESS_ values are
 * dotted names. ACTION_SOURCE_ values are lower camel case, and the rest are upper camel case
 * event names.
 */
package com.alibaba.alimeeting.uisdk.utils

/**
 * Kotlin inlines const val values into each caller at compile time, and Java sees them as static
 * final fields, so a changed value takes effect only in code recompiled against it.
 */
object AMUIUTConstant {

    const val PAGE_MEETING_DETAIL = "Page_MeetingDetail"
    const val PAGE_MEETING_CHAT = "Page_MeetingChat"
    const val PAGE_PARTICIPANTS_ONLINE = "Page_MeetingParticipantsOnline"
    const val PAGE_PARTICIPANTS_OFFLINE = "Page_MeetingParticipantsOffline"
    const val PAGE_CLIENT_OPERATE = "Page_MeetingClientOperation"
    const val PAGE_MEETING_EMOJI = "Page_MeetingEmoji"
    const val PAGE_MOOR_ACTION = "Page_MeetingMoreAction"
    const val PAGE_MEETING_INVITE = "Page_MeetingInvite"

    /**
     * The finish and leave events come in two forms with distinct values: EVENT_ names carry a
     * "User" prefix, as in "UserFinishMeeting", and SLS_EVENT_ names a "Dev" prefix, as in
     * "DevFinishMeeting".
     */
    const val EVENT_USER_FINISH_MEETING = "UserFinishMeeting"
    const val EVENT_USER_LEAVE_MEETING = "UserLeaveMeeting"
    const val SLS_EVENT_DEVELOP_FINISH_MEETING = "DevFinishMeeting"
    const val SLS_EVENT_DEVELOP_LEAVE_MEETING = "DevLeaveMeeting"
    const val SLS_EVENT_NAVIGATION_ACTION_DROPPED = "NavigationActionDropped"
    /**
     * All ten PROGRESS_ values share the "meeting.ui." prefix, and no other constant here uses it.
     */
    const val PROGRESS_ENTER_MEETING_DETAIL = "meeting.ui.enterDetail"
    const val PROGRESS_START_JOIN_MEETING = "meeting.ui.startJoin"
    const val PROGRESS_MEETING_REJOINING = "meeting.ui.rejoining"
    const val PROGRESS_MEETING_REJOINED = "meeting.ui.rejoined"
    const val PROGRESS_MEETING_JOINED = "meeting.ui.joined"
    const val PROGRESS_MEETING_FINISHED = "meeting.ui.finished"
    const val PROGRESS_USER_HANG_UP = "meeting.ui.hangup"
    const val PROGRESS_USER_LEAVE = "meeting.ui.leave"
    const val PROGRESS_MEETING_ERROR = "meeting.ui.error"
    const val PROGRESS_INVOKE_MEETING_SDK = "meeting.ui.invokeMeetingSDK"
    const val EVENT_JOIN_MEETING_SUCCESS = "JoinMeetingSucceeded"
    const val EVENT_MEETING_FINISHED = "MeetingFinished"
    const val EVENT_CANCEL_LEAVE = "CancelLeaveMeeting"
    const val EVENT_CANCEL = "Cancel"
    const val EVENT_CANCEL_CALL = "CancelCall"
    const val EVENT_CALL_BY_PHONE = "CallByPhone"
    const val EVENT_CALL_BY_EXTENSION = "CallByExtension"
    /**
     * EVENT_FINISH_BEFORE_JOINED carries "CancelEntering", which shares no words with its name, so
     * searching by one will not find the other.
     */
    const val EVENT_FINISH_BEFORE_JOINED = "CancelEntering"
    const val EVENT_HANGUP_CLIENT = "HangUpClient"
    const val EVENT_ENTER_EMOJI = "EnterEmoji"
    const val EVENT_SELECT_EMOJI = "SelectEmoji"
    const val EVENT_REQUEST_UNMUTE_AUDIO = "RequestUnMuteAudio"
    const val EVENT_REQUEST_UNMUTE_VIDEO = "RequestUnMuteVideo"

    /**
     * The local device toggles come in open and close pairs, each value naming the device first,
     * as in "LocalAudioOpen" and "LocalAudioClose"; EVENT_SWITCH_CAMERA has no pair.
     */
    const val EVENT_OPEN_LOCAL_AUDIO = "LocalAudioOpen"
    const val EVENT_CLOSE_LOCAL_AUDIO = "LocalAudioClose"
    const val EVENT_OPEN_LOCAL_VIDEO = "LocalVideoOpen"
    const val EVENT_CLOSE_LOCAL_VIDEO = "LocalVideoClose"
    const val EVENT_OPEN_SPEAKER = "LocalSpeakerOpen"
    const val EVENT_CLOSE_SPEAKER = "LocalSpeakerClose"
    const val EVENT_BEAUTIFY_OPEN = "BeautifyOpen"
    const val EVENT_BEAUTIFY_CLOSE = "BeautifyClose"
    const val EVENT_SWITCH_CAMERA = "SwitchCamera"

    /**
     * Full screen, rating and floating window events also pair a start or open value with a stop
     * or close value; EVENT_TAP_FLOATING stands alone.
     */
    const val EVENT_START_FULL_SCREEN = "StartFullScreen"
    const val EVENT_STOP_FULL_SCREEN = "StopFullScreen"
    const val EVENT_RATE_MEETING_OPEN = "MeetingRateOpen"
    const val EVENT_RATE_MEETING_CLOSE = "MeetingRateClose"
    const val EVENT_START_FLOATING = "StartFloatingWindow"
    const val EVENT_STOP_FLOATING = "StopFloatingWindow"
    const val EVENT_TAP_FLOATING = "TapFloatingWindow"
    const val EVENT_COPY_INVITE_INFO = "CopyInviteInfo"
    const val EVENT_COPY_PASSWORD = "CopyPassWord"
    const val EVENT_COPY_MEETING_CODE = "CopyMeetingCode"
    const val EVENT_COPY_MEETING_LINK = "CopyMeetingLink"
    const val EVENT_SHOW_MORE_ACTION = "EnterMoreAction"
    const val EVENT_SAVE_TRAFFIC_OPEN = "SaveTrafficOpen"
    const val EVENT_SAVE_TRAFFIC_CLOSE = "SaveTrafficClose"
    const val EVENT_ENTER_FEEDBACK = "EnterFeedBack"
    const val EVENT_ENTER_LEAVE_MEETING = "EnterLeaveOperation"
    const val EVENT_ENTER_CHAT = "EnterChat"
    const val EVENT_ENTER_PARTICIPANTS = "EnterParticipants"
    const val EVENT_ENTER_CLIENT_OPERATION = "EnterClientOperation"
    const val EVENT_MUTE_ALL = "MuteAll"
    const val EVENT_UNMUTE_ALL = "UnMuteAll"
    const val EVENT_LOCK_MEETING = "LockMeeting"
    const val EVENT_UNLOCK_MEETING = "UnLockMeeting"
    /**
     * EVENT_ENTER_MAIN_SPEAKER carries "TapMainSpeaker", while EVENT_SHOW_MEETING_BRIEF and
     * EVENT_INVITE_MEETING below carry "Enter" values, so these names and values do not match word
     * for word.
     */
    const val EVENT_ENTER_MAIN_SPEAKER = "TapMainSpeaker"
    const val EVENT_SHOW_MEETING_BRIEF = "EnterMeetingBrief"
    const val EVENT_INVITE_MEETING = "EnterMeetingInvite"
    const val EVENT_MUTE_CLIENT = "MuteClient"
    const val EVENT_UNMUTE_CLIENT = "UnMuteClient"
    const val EVENT_CLOSE_MEETING_TIPS = "CloseMeetingTips"
    const val EVENT_VIEW_PROFILE = "ViewProfile"
    const val EVENT_MAKE_CO_HOST = "MakeCoHost"
    const val EVENT_RECEIVE_MAKE_COHOST = "ReceiveMakeCoHost"
    const val EVENT_REMOVE_CO_HOST = "RemoveCoHost"
    const val EVENT_RECEIVE_REMOVE_COHOST = "ReceiveRemoveCoHost"
    /**
     * The SWITCH_PERMISSION group covers four meeting-wide settings, chat among them; the
     * SWITCH_CLIENT_PERMISSION group below covers only audio, video and screen share.
     */
    const val EVENT_SWITCH_PERMISSION_AUDIO = "SwitchMeetingPermissionAudio"
    const val EVENT_SWITCH_PERMISSION_VIDEO = "SwitchMeetingPermissionVideo"
    const val EVENT_SWITCH_PERMISSION_SCREEN_SHARE = "SwitchMeetingPermissionScreenShare"
    const val EVENT_SWITCH_PERMISSION_CHAT = "SwitchMeetingPermissionChat"
    const val EVENT_SWITCH_CLIENT_PERMISSION_AUDIO = "SwitchClientPermissionAudio"
    const val EVENT_SWITCH_CLIENT_PERMISSION_VIDEO = "SwitchClientPermissionVideo"
    const val EVENT_SWITCH_CLIENT_PERMISSION_SCREEN_SHARE = "SwitchClientPermissionScreenShare"
    const val EVENT_SEND_CHAT = "SendChat"
    const val EVENT_ORIENTATION_CHANGED = "OrientationChanged"
    const val EVENT_TAP_EXIST_FULL_SCREEN = "TapExistFullScreen"
    const val EVENT_OUTSIDE_LEAVE_MEETING = "OutSideLeaveMeeting"
    const val EVENT_OUTSIDE_FINISH_MEETING = "OutSideFinishMeeting"

    /**
     * EVENT_START_SCREEN_SHARE holds "TapStartScreenShare" and is separate from
     * EVENT_START_SCREEN_SHARE_SUCCESS, so a tap and a successful start stay distinct events.
     */
    const val EVENT_START_SCREEN_SHARE = "TapStartScreenShare"
    const val EVENT_REQUEST_SCREEN_SHARE = "RequestScreenShare"
    const val EVENT_START_SCREEN_SHARE_SUCCESS = "StartScreenShareSuccess"
    const val EVENT_STOP_SCREEN_SHARE = "StopScreenShare"

    /**
     * ACTION_SOURCE_ values are short lower camel case tags such as "doubleTap", set apart from
     * the upper camel case event names above.
     */
    const val ACTION_SOURCE_JOIN_INIT = "joinInit"
    const val ACTION_SOURCE_PAGE_ENTRY = "enterPage"
    const val ACTION_SOURCE_DOUBLE_CLICK = "doubleTap"
    const val ACTION_SOURCE_MAIN_CLICK = "tapMainSpeaker"
    const val ACTION_SOURCE_CLICK_EXIST_BUTTON = "tapExistButton"
    const val ACTION_SOURCE_SCREEN_SHARE = "screenShare"
    const val ACTION_SOURCE_SCREEN_SHARE_STOP = "screenShareStop"
    const val ACTION_SOURCE_OPEN_CAMERA = "openCamera"
    const val ACTION_SOURCE_USER = "userManual"
}
