/*
 * Builds the settings used to join a meeting channel from a RunningMeetingParam: the camera,
 * microphone and speaker switches, the caller flag, the user id and the parsed token info.
 */
package com.alibaba.icbu.privetec.core.rtc;

import android.alibaba.member.base.MemberInterface;

import com.alibaba.icbu.privetec.inner.mtop.bean.MeetingTokenInfo;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.Serializable;

public class MeetingConfig implements Serializable {
    public boolean openCamera;
    public boolean openMicrophone;
    public boolean openSpeaker;
    public boolean isCaller;
    public boolean isPreJoin;//提前加入

    public String userName;//频道内用户的唯一id
    public MeetingTokenInfo meetingTokenInfo;

    /**
     * isPreJoin is not set here and keeps its default of false.
     */
    public static MeetingConfig createMeetingConfig(RunningMeetingParam param) {
        MeetingConfig config = new MeetingConfig();
        config.openCamera = param.openCamera;
        config.openMicrophone = param.openMicrophone;
        config.openSpeaker = param.openSpeaker;
        config.isCaller = param.isCall;
        config.userName = param.fromAliId;
        // When the param carries no fromAliId, the current account's id is used instead.
        if (config.userName == null) {
            config.userName = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        MeetingTokenInfo tokenInfo = null;
        // grtnInfo is parsed as JSON. If parsing throws, the error is printed and meetingTokenInfo
        // stays null, so callers can get a config without token info.
        try {
            tokenInfo = JsonMapper.json2pojo(param.grtnInfo, MeetingTokenInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        config.meetingTokenInfo = tokenInfo;
        return config;
    }
}
