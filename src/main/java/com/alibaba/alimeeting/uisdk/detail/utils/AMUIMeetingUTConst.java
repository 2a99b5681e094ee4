/*
 * Holds fixed string identifiers for meeting pages and for user actions on them, grouped by
 * screen. Other code refers to them by field name, so the string value, not the field name, is
 * what ends up wherever they are used; changing a value changes that identifier.
 */
package com.alibaba.alimeeting.uisdk.detail.utils;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class AMUIMeetingUTConst {

    static {
        ReportUtil.by(1029337067);
    }

    //会议页面
    public static final String PAGE_MEETING_DETAIL = "PageMeetingDetail";

    //邀请页面
    public static final String PAGE_MEETING_INVITE = "PageMeetingInvite";

    //参会人列表页
    public static final String PAGE_PARTICIPANTS_PARENT = "PageParticipants";

    /**
     * Same value as PAGE_PARTICIPANTS_PARENT, so the two cannot be told apart by value.
     */
    public static final String PAGE_PARTICIPANTS_LIST = "PageParticipants";
    //申请管理页
    public static final String PAGE_PARTICIPANTS_PERMISSION_APPLY_LIST = "PagePermissionApplies";

    //权限页面
    public static final String PAGE_CLIENT_PERMISSION_SETTINGS = "PageClientPermissionSettings";

    //参会人操作页面
    public static final String PAGE_CLIENT_OPERATE = "PageClientOperation";

    public static final String PAGE_HOST_MEETING_SETTINGS = "PageHostMeetingSettings";

    //聊天界面
    public static final String PAGE_MEETING_CHAT = "PageMeetingChat";

    /**
     * The value reads "PageMoreAction", so searches for this identifier should use the value
     * rather than the field name.
     */
    public static final String PAGE_MOOR_ACTION = "PageMoreAction";

    public static final String PAGE_MEETING_EMOJI = "PageEmoji";

    //会议页面埋点

    public static final String ACTION_TAP_MICROPHONE = "tapMicrophone";
    public static final String ACTION_TAP_CAMERA = "tapCamera";
    public static final String ACTION_TAP_SWITCHCAMERA = "tapSwitchCamera";
    public static final String ACTION_TAP_SPEAKER = "tapSpeaker";
    public static final String ACTION_TAP_MORE_ACTION = "tapMoreAction";
    public static final String ACTION_TAP_LEAVE_MEETING = "tapLeaveMeeting";
    public static final String ACTION_TAP_MEMBER = "tapMeetingParticipants";
    public static final String ACTION_TAP_CHAT = "tapMeetingChat";
    /**
     * This value and the next both end in "Emoj", so searches for them must use that spelling.
     */
    public static final String ACTION_TAP_EMOJI = "tapMeetingEmoj";
    public static final String ACTION_TAP_SEND_EMOJ = "selectEmoj";

    //下面是会议操作页面
    public static final String ACTION_MUTE_CLIENT = "muteClient";
    /**
     * The value is "hangUpClient"; look it up by that text, not by the field name.
     */
    public static final String ACTION_HANDUP_CLIENT = "hangUpClient";

    //下面是widget发送消息
    public static final String ACTION_CHAT_SEND = "sendChat";
    /**
     * Grouped under the widget-message heading together with ACTION_CHAT_SEND.
     */
    public static final String ACTION_FULL_SCREEN = "fullScreen";

    //会议整体时长
    public static final String ACTION_MEETING_DURATION = "meetingDuration";

    //下面是全体静音
    public static final String ACTION_TAP_MUTEALL = "tapMuteAll";
    //下面是取消全体静音
    public static final String ACTION_TAP_CANCEL = "tapCancel";

    //下面是美颜开关切换
    public static final String ACTION_TAP_CHANGE_BEAUTIFY = "tapChangeBeautify";
    /**
     * Kept apart from ACTION_TAP_CHANGE_BEAUTIFY, so a tap and a status change carry different
     * identifiers.
     */
    public static final String ACTION_BEAUTIFY_STATUS_CHANGED = "beautifyStatusChanged";

    //下面点击邀请联系人后，进入邀请列表页面
    public static final String ACTION_LIST_INVITE_PEOPLE = "listInvitePeople";
    //下面点击邀请会议室后，进入会议室列表页面
    public static final String ACTION_LIST_INVITE_ROOM = "listInviteRoom";

    /**
     * The five invite values share the prefix "tapInviteBy"; ACTION_GRID_SAVE_FLOW at the end of
     * this group does not.
     */
    public static final String ACTION_INVITE_BY_COPY_LINK = "tapInviteByCopyLink";
    public static final String ACTION_INVITE_BY_COPY_MEETING_ID = "tapInviteByCopyMeetingId";
    public static final String ACTION_INVITE_BY_EMAIL = "tapInviteByEmail";
    public static final String ACTION_INVITE_BY_SMS_MESSAGE = "tapInviteBySMS";
    public static final String ACTION_INVITE_BY_COPY_INFO = "tapInviteByCopyInfo";
    public static final String ACTION_GRID_SAVE_FLOW = "changeSaveFlow";

    //加入会议成功
    public static final String ACTION_JOIN_MEETING_SUCCESS = "JoinMeetingSucceeded";

}
