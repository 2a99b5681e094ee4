/*
 * Four permission flags, all false by default, used both for meeting-wide privileges and for a
 * single member's privileges in AMSDKMeetingInfo.
 */
package com.obravex.meeting.impl.host;

import com.obravex.meeting.impl.utils.AMSDKProguardKeep;

import java.io.Serializable;

public class AMSDKPermissionEntity implements AMSDKProguardKeep, Serializable {

    /**
     * 关闭音频
     */
    public boolean unAudioMute = false;
    /**
     * 关闭视频
     */
    public boolean unVideoMute = false;
    /**
     * 是否禁止开启或关闭共享
     */
    public boolean share = false;
    /**
     * 是否禁止其他人发起聊天
     */
    public boolean chat = false;

}
