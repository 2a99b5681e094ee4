package com.alibaba.icbu.cloudmeeting.multimeeting.entity;

/**
 * Answer of createMeeting: the new meeting's code, number, name, password and host token.
 */
public class CreateResultEntity {
    public String meetingId;
    public String meetingNo;
    public String meetingName;
    public String meetingPassword;
    public String zakToken;
}
