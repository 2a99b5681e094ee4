/*
 * Holds the fields that describe a running meeting, including the other party's ids and name for
 * C2C meetings.
 */
package android.alibaba.im.common.pojo;

public class RunningMeetingInfo {

    public String meetingCode;
    public String meetingUUID;
    public String meetingType;
    public int joinPeopleCount;
    public String targetLoginId;//C2C会议的对方
    public String singleNickName;//C2C会议的对方名字
    public String targetAliId;
}
