/*
 * Plain data holder for the state of one ongoing meeting, with public mutable fields that are
 * filled in and read directly. Permissions appear at two levels, both typed as
 * AMSDKPermissionEntity: meeting-wide in appointmentPrivilege and per-user in
 * memberInfo.memberPrivilege. The nested User describes the local participant, and AMSDKHostInfo
 * describes each entry of masterMemberInfoList. The outer class and both nested classes implement
 * Serializable, so a whole instance with its lists and nested objects can be written through Java
 * serialization.
 */
package com.obravex.meeting.impl.entity;

import com.obravex.meeting.impl.host.AMSDKPermissionEntity;
import com.obravex.meeting.impl.utils.AMSDKProguardKeep;

import java.io.Serializable;
import java.util.List;

/**
 * 会议信息，包含了正在进行中的会议的相关信息
 */
public class AMSDKMeetingInfo implements AMSDKProguardKeep, Serializable {

    /**
     * 当前会议是否开启了主持人功能
     */
    public boolean masterEnableFlag;
    /**
     * 主持人是否已经加入会议
     */
    public boolean masterOnlineFlag;
    /**
     * 主持人UUID
     */
    public String masterMemberUUID;
    /**
     * 主持人ID
     */
    public String masterUserId;
    /**
     * 云会议ID
     */
    public long appointmentId;
    /**
     * 会议码
     */
    public String meetingCode;
    /**
     * 用户鉴权Token
     */
    public String token;
    public String rtcZone;
    public String rtcserverWsUrl;
    /**
     * 当前会议的房间ID
     */
    public long roomid;
    public long mcuAppointmentId;
    /**
     * 当前会议是否是直播会议
     */
    public boolean liveAppointment;
    public boolean appointmentLockFlag;
    public boolean videoMixingFlag;
    /**
     * 会议主持人列表
     */
    public List<AMSDKHostInfo> masterMemberInfoList;
    /**
     * 会议权限，具体请看AMSDKPermissionEntity
     */
    public AMSDKPermissionEntity appointmentPrivilege;
    /**
     * ICE 服务器地址
     */
    public List<AMSDKIceServer> iceServers;
    /**
     * 当前用户的基本信息
     */
    public User memberInfo;

    /**
     * Static nested class, so it serializes without an enclosing AMSDKMeetingInfo. memberUUID,
     * displayName and empId start as empty strings rather than null, while cellPhone,
     * extensionPhone and memberPrivilege start as null until assigned.
     */
    public static class User implements AMSDKProguardKeep, Serializable {
        /**
         * 当前参会用户UUID
         */
        public String memberUUID = "";
        /**
         * 用户名称
         */
        public String displayName = "";
        /**
         * 用户员工ID
         */
        public String empId = "";
        /**
         * 用户手机号码
         */
        public String cellPhone;
        /**
         * 分机号
         */
        public String extensionPhone;
        /**
         * 参会用户的内部ID
         */
        public long userId;
        /**
         * 当前用户的权限，权限对应的内容，请看AMSDKPermissionEntity
         */
        public AMSDKPermissionEntity memberPrivilege;
        /**
         * 是否主持人
         */
        public boolean masterFlag;

    }

    /**
     * Element type of masterMemberInfoList; all three fields default to null until set.
     */
    public static class AMSDKHostInfo implements AMSDKProguardKeep, Serializable {

        public String memberUUID;
        public String displayName;
        public String empId;

    }
}
