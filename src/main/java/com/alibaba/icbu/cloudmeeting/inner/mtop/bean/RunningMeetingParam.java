package com.alibaba.icbu.cloudmeeting.inner.mtop.bean;

import androidx.annotation.NonNull;

import com.alibaba.icbu.cloudmeeting.inner.mtop.pojo.JoinMeetingResponseData;
import com.alibaba.icbu.privetec.inner.mtop.bean.CreateMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;

import java.util.List;

/**
 * The meeting the user is in: the join parameters together with what the server answered to
 * the join (the RTC channel, the tokens and the user's member id in the meeting).
 */
public class RunningMeetingParam extends JoinMeetingParam {

    /* the id the user joins the meeting UI with, the user's own ali id */
    public String aliId;
    public String meetingAppId;
    public String meetingDomain;
    public String meetingToken;
    public String clientAppId;
    public String memberUUID;
    public String userId;
    public String agoraChannelName;
    public String agoraToken;
    public String agoraUid;
    public String grtnInfo;

    public RunningMeetingParam(@NonNull JoinMeetingParam joinMeetingParam) {
        super(joinMeetingParam);
        this.meetingServer = joinMeetingParam.meetingServer;
        this.aliId = getSelfAliId();
        if (joinMeetingParam instanceof RunningMeetingParam) {
            RunningMeetingParam running = (RunningMeetingParam) joinMeetingParam;
            this.aliId = running.aliId;
            this.meetingAppId = running.meetingAppId;
            this.meetingDomain = running.meetingDomain;
            this.meetingToken = running.meetingToken;
            this.clientAppId = running.clientAppId;
            this.memberUUID = running.memberUUID;
            this.userId = running.userId;
            this.agoraChannelName = running.agoraChannelName;
            this.agoraToken = running.agoraToken;
            this.agoraUid = running.agoraUid;
            this.grtnInfo = running.grtnInfo;
        }
    }

    /**
     * The join parameters with the server's answer; values the answer leaves out keep those of
     * the parameters.
     */
    public RunningMeetingParam(JoinMeetingResponseData data, @NonNull JoinMeetingParam joinMeetingParam) {
        this(joinMeetingParam);
        JoinMeetingResponseData.ObjectBean object = data == null ? null : data.getObject();
        if (object == null) {
            return;
        }
        if (object.meetingCode != null) {
            this.meetingCode = object.meetingCode;
        }
        if (object.meetingUUID != null) {
            this.meetingUUID = object.meetingUUID;
        }
        this.meetingAppId = orKeep(object.meetingAppId, this.meetingAppId);
        this.meetingDomain = orKeep(object.meetingDomain, this.meetingDomain);
        this.meetingToken = orKeep(object.meetingToken, this.meetingToken);
        this.clientAppId = orKeep(object.clientAppId, this.clientAppId);
        this.agoraChannelName = orKeep(object.agoraChannelName, this.agoraChannelName);
        this.agoraToken = orKeep(object.agoraToken, this.agoraToken);
        this.agoraUid = orKeep(object.agoraUid, this.agoraUid);
        this.grtnInfo = orKeep(object.grtnInfo, this.grtnInfo);
        List<JoinMeetingResponseData.MeetingUserInfoBean> users = object.getMeetingUserInfoList();
        if (users != null && !users.isEmpty() && users.get(0) != null) {
            this.memberUUID = users.get(0).getMemberUUID();
            this.userId = users.get(0).getUserId();
        }
    }

    private static String orKeep(String value, String current) {
        return value != null ? value : current;
    }

    /**
     * The running meeting of a call the user starts, before the server gave it a meeting code:
     * the temporary code stands for it until then. Null for a null param.
     */
    public static RunningMeetingParam create(StartMeetingParam startMeetingParam) {
        if (startMeetingParam == null) {
            return null;
        }
        CreateMeetingParam createMeetingParam = startMeetingParam instanceof CreateMeetingParam
                ? (CreateMeetingParam) startMeetingParam
                : new CreateMeetingParam(null, startMeetingParam);
        String code = startMeetingParam.tempMeetingCode == null ? "" : startMeetingParam.tempMeetingCode;
        return new RunningMeetingParam(new JoinMeetingParam(code, createMeetingParam));
    }
}
