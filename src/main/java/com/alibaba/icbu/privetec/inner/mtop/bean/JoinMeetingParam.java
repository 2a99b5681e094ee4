/*
 * Extends the creation parameters with a meeting code, a meeting UUID and a meetingServer string
 * that depends on whether the user is the caller. For callers the constructors ask
 * getCallerMeetingServer, which reads an AB bucket whose key depends on whether this is the buyer
 * app; non-callers get "1". createJoinParam builds the whole chain from plain values,
 * StartMeetingParam then CreateMeetingParam then JoinMeetingParam, and afterwards sets
 * meetingServer again from isCall.
 */
package com.alibaba.icbu.privetec.inner.mtop.bean;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.DirectUrlParamParse;
import com.alibaba.openatm.util.ImUtils;

public class JoinMeetingParam extends CreateMeetingParam {

    /**
     * Field initializers run after super() and before the constructor body, so "3" is the
     * meetingServer that getCallerMeetingServer sees when a constructor calls it.
     */
    public String meetingServer = "3";
    public String oldMeetingServer = "1";

    public String meetingUUID;
    @JSONField(name = "meetingCode")
    @NonNull
    public String meetingCode;

    public JoinMeetingParam(@NonNull String meetingCode, @NonNull CreateMeetingParam createMeetingParam) {
        super(createMeetingParam);
        this.meetingCode = meetingCode;
        if(createMeetingParam.isCall){
            this.meetingServer  = getCallerMeetingServer();
        }else{
            this.meetingServer = "1";
        }


    }

    private static final String TEST_BUCKET = "test";

    /**
     * 根据 AB 分桶选择主叫使用的会议服务器
     */
    public String getCallerMeetingServer() {
        String bucket = ImUtils.buyerApp()? ABTestInterface.getDp().getBucket("rtc_upgrade_use_new_mode_buyer") : ABTestInterface.getDp().getBucket("rtc_upgrade_use_new_mode_seller");
        // In the "test" bucket the current meetingServer is returned, otherwise oldMeetingServer.
        // From a constructor that means "3" versus "1", but a later call returns whatever
        // meetingServer holds at that time.
        if(TextUtils.equals(TEST_BUCKET,bucket)){
            return meetingServer;
        }
        else{
            return oldMeetingServer;
        }
    }

    /**
     * 设置参数
     * @param fromAliId
     * @param targetAliId
     * @param meetingType
     * @param meetingCode
     * @param meetingUUID
     * @param isVideo
     * @param avatarUrl
     * @param cardUrl
     * @param isCall
     * @return
     */
    public static JoinMeetingParam createJoinParam(String fromAliId, String targetAliId, String meetingType,
                                                   String meetingCode, String meetingUUID, boolean isVideo, String avatarUrl, String cardUrl,
                                                   boolean isCall) {
        // The card URL is parsed into the CardParamParse first. The camera follows isVideo, while
        // the speaker and microphone are always opened.
        StartMeetingParam startMeetingParam = new StartMeetingParam(new DirectUrlParamParse(cardUrl));
        startMeetingParam.isVideo = isVideo;
        startMeetingParam.avatarUrl = avatarUrl;
        startMeetingParam.cardUrl = cardUrl;
        startMeetingParam.isCall = isCall;
        startMeetingParam.fromAliId = fromAliId;
        startMeetingParam.targetAliId = targetAliId;
        startMeetingParam.meetingType = meetingType;
        startMeetingParam.openCamera = isVideo;
        startMeetingParam.openSpeaker = true;
        startMeetingParam.openMicrophone = true;
        // An empty meeting name is passed, and this constructor still fills language and country
        // from the language service.
        CreateMeetingParam createMeetingParam = new CreateMeetingParam("", startMeetingParam);
        JoinMeetingParam joinMeetingParam = new JoinMeetingParam(meetingCode, createMeetingParam);

        joinMeetingParam.meetingUUID = meetingUUID;

        // 来电场景固定使用 3
        if (isCall) {
            joinMeetingParam.meetingServer = "3";
        } else {
            joinMeetingParam.meetingServer = "1";
        }
        return joinMeetingParam;
    }

    public JoinMeetingParam(JoinMeetingParam onlineParam) {
        super(onlineParam);
        this.meetingUUID = onlineParam.meetingUUID;
        this.meetingCode = onlineParam.meetingCode;

        // meetingServer is recomputed rather than copied from onlineParam, so the copy follows the
        // current AB bucket, not the source's value.
        if(onlineParam.isCall){
            this.meetingServer  = getCallerMeetingServer();
        }else{
            this.meetingServer = "1";
        }
    }

    public String getMeetingCode() {
        return meetingCode;
    }

    public void setMeetingCode(String meetingCode) {
        this.meetingCode = meetingCode;
    }
}
