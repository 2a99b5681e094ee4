/*
 * One ICE server from the meeting info: its address, and the username and credential for it.
 */
package com.obravex.meeting.impl.entity;

import com.obravex.meeting.impl.utils.AMSDKProguardKeep;

import java.io.Serializable;

/**
 * 会议信息中下发的ICE服务器（地址与鉴权信息）
 */
public class AMSDKIceServer implements AMSDKProguardKeep, Serializable {

    public String url;

    public String username;

    public String credential;
}
