package com.alibaba.icbu.cloudmeeting.multimeeting.entity;

/**
 * Answer of queryMeetingDetail. A status of "2" means the meeting has ended.
 */
public class MMeetingDetailEntity {
    public String meetingName;
    public String meetingNo;
    public String password;
    public String status;
}
