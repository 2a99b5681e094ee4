package com.alibaba.icbu.privetec.inner.mtop.bean;

import com.alibaba.icbu.cloudmeeting.inner.ui.card.CardParamParse;

import java.io.Serializable;

/**
 * 发起会议所需参数
 */
public class StartMeetingParam implements Serializable {
    /**
     * 卡片参数解析
     */
    public CardParamParse cardParamParse;
    /**
     * 临时会议 code
     */
    public String tempMeetingCode;
    /* 目标 ali id */
    public String targetAliId;
    /* 用户头像 **/
    public String avatarUrl;
    //用户名称
    public String targetName;
    /**会议类型**/
    public String meetingType;
    /**发起方 ali id**/
    public String fromAliId;
    /* login ids of the caller (from) and of the other party (target) */
    public String fromLoginId;
    public String targetId;
    /**开始等待的时间戳**/
    public long startWaitTimeMills;
    /** 是否主叫
     */
    public boolean isCall;
    /**
     * 是否打开摄像头、扬声器、麦克风
     */
    public boolean openCamera = true;
    /**
     * All three devices default to on.
     */
    public boolean openSpeaker = true;
    public boolean openMicrophone = true;

    /**用户选择进入视频通话，还是语音通话 : true 视频， false 语音*/
    public boolean isVideo;
    public String cardUrl;
    public String fromPage;

    public StartMeetingParam(CardParamParse cardParamParse) {
        this.cardParamParse = cardParamParse;
    }

    /**
     * Everything except fromPage is copied, and fromPage stays null. cardParamParse is shared by
     * reference.
     */
    public StartMeetingParam(StartMeetingParam startMeetingParam) {
        this.targetAliId = startMeetingParam.targetAliId;
        this.avatarUrl = startMeetingParam.avatarUrl;
        this.targetName = startMeetingParam.targetName;
        this.meetingType = startMeetingParam.meetingType;
        this.fromAliId = startMeetingParam.fromAliId;
        this.fromLoginId = startMeetingParam.fromLoginId;
        this.targetId = startMeetingParam.targetId;
        this.startWaitTimeMills = startMeetingParam.startWaitTimeMills;
        this.isCall = startMeetingParam.isCall;
        this.openSpeaker = startMeetingParam.openSpeaker;
        this.openMicrophone = startMeetingParam.openMicrophone;
        this.openCamera = startMeetingParam.openCamera;
        this.isVideo = startMeetingParam.isVideo;
        this.cardParamParse = startMeetingParam.cardParamParse;
        this.cardUrl = startMeetingParam.cardUrl;
        this.tempMeetingCode = startMeetingParam.tempMeetingCode;

    }

    /**
     * 获取当前自己的Id
     * @return
     */
    public String getSelfAliId() {
        // The caller started the call, so self is fromAliId. For a callee, self is targetAliId.
        if (isCall) {
            return fromAliId;
        } else {
            return targetAliId;
        }
    }


    public String getTargetAliId() {
        // This mirrors getSelfAliId and returns the other party for either role.
        if (isCall) {
            return targetAliId;
        } else {
            return fromAliId;
        }
    }

    /**
     * The user's own login id: the caller's for a call the user started, the target's otherwise.
     */
    public String getSelfId() {
        return isCall ? fromLoginId : targetId;
    }

    /**
     * The other party's login id, mirroring getSelfId.
     */
    public String getTargetId() {
        return isCall ? targetId : fromLoginId;
    }
}
