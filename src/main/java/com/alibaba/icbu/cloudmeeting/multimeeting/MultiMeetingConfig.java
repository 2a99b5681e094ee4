package com.alibaba.icbu.cloudmeeting.multimeeting;

import java.io.Serializable;
import java.util.List;

/**
 * One group meeting as its pages and states pass it on: who the user is, whom the meeting is
 * with, the meeting's code, number, password and host token once known, and the user's camera
 * and microphone choices.
 */
public class MultiMeetingConfig implements Serializable {
    public String selfAliId;
    /* the member who called the user, for a meeting the user answers */
    public String targetAliId;
    /* the group chat the meeting was started from; empty when started from the history page */
    public String conversationId;
    public boolean isCaller;
    public String meetingCode;
    public String meetingNo;
    public String meetingName;
    public String password;
    public String zakToken;
    public boolean isCameraEnable;
    public boolean isMicrophoneEnable;
    public List<MeetingUserInfo> meetingUserInfos;
}
