/*
 * Carries the server's answer to a join request: an error code and message beside one nested bean.
 * That bean holds the meeting's code and ids, its tokens and RTC channel, and a list of member
 * records that each pair a member UUID with a user id. Only some bean fields have getters, so the
 * channel, the tokens, the time stamp and the caption settings are read straight from the public
 * fields.
 */
package com.alibaba.icbu.cloudmeeting.inner.mtop.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the join and create-and-join meeting requests: the meeting, its RTC channel and
 * the members' ids in it.
 */
public class JoinMeetingResponseData implements Serializable {

    /**
     * Set on a failed answer; the object may then be null, so callers check both.
     */
    public String errorCode;

    public String errorMsg;

    /**
     * Returned as is by getObject, and null when the answer carries no body.
     */
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean implements Serializable {
        public String meetingCode;
        public String meetingUUID;
        public String meetingAppId;
        public String meetingDomain;
        public String meetingToken;
        public String clientAppId;
        public String agoraChannelName;
        public String agoraToken;
        public String agoraUid;
        public String grtnInfo;
        /* server time of the answer, in milliseconds, as text */
        public String timeStamp;
        /* JSON of the caption service's app settings */
        public String translateAppInfo;
        /**
         * No null or empty check is made here; callers test the list and its first entry before
         * reading it.
         */
        public List<MeetingUserInfoBean> meetingUserInfoList;

        public String getMeetingCode() {
            return meetingCode;
        }

        public String getMeetingUUID() {
            return meetingUUID;
        }

        public String getMeetingAppId() {
            return meetingAppId;
        }

        public String getMeetingDomain() {
            return meetingDomain;
        }

        public String getMeetingToken() {
            return meetingToken;
        }

        public String getClientAppId() {
            return clientAppId;
        }

        public List<MeetingUserInfoBean> getMeetingUserInfoList() {
            return meetingUserInfoList;
        }
    }

    /**
     * One member of the meeting; both ids are text and either may be null.
     */
    public static class MeetingUserInfoBean implements Serializable {
        public String memberUUID;
        public String userId;

        public String getMemberUUID() {
            return memberUUID;
        }

        public String getUserId() {
            return userId;
        }
    }
}
