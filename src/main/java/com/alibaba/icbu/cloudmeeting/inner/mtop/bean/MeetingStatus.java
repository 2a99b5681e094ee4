package com.alibaba.icbu.cloudmeeting.inner.mtop.bean;

import java.io.Serializable;

/**
 * The state of a meeting as the status query answers it, with the caption support and default
 * languages of the member who created it and of the one who received it.
 */
public class MeetingStatus implements Serializable {
    public String status;
    public String meetingCode;
    public String meetingType;
    public String meetingServer;
    public String aliId;
    public String contactAliId;
    public long timestamp;
    /* "true" when the user's side supports captions */
    public String selfSupport;
    public String contactSupport;
    public UserLanguageInfo creatorLanguageInfo;
    public UserLanguageInfo receiverLanguageInfo;

    public static class UserLanguageInfo implements Serializable {
        public String language;
        public String country;
    }
}
