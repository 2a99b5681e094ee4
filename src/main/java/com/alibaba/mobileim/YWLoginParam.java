/*
 * Plain holder of login settings, read through getters and written through setters. No method here
 * checks any value. The app key can be set only by the three-argument constructor, because no
 * setter exists for it. The TCP channel type has neither a constructor argument nor a setter.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.login.YWPwdType;

/**
 * What a caller hands to YWAccount.login: the user id, the credential and its kind, and how the
 * login is to be made.
 */
public class YWLoginParam {
    private java.util.Map<String,String> mAttrs;
    private boolean mAutoLogin;
    private long mLoginTimeOut;
    private String mPassWord;
    private YWPwdType mPwdType;
    private int mServerType;
    /**
     * Starts as LoginParam.CHANNEL_TCMS, and since nothing here changes it, getTcpChannelType
     * returns that for every instance.
     */
    private int mTcpChannelType = LoginParam.CHANNEL_TCMS;
    private String mUserId;
    private String mAppKey;

    /**
     * Leaves every other field at its Java default: null strings, map and password kind, false
     * auto login, and 0 for the timeout and server type.
     */
    public YWLoginParam() {}

    public YWLoginParam(String userId, String password, String appKey) {
        mUserId = userId;
        mPassWord = password;
        mAppKey = appKey;
    }

    /**
     * Unlike the three-argument constructor, this leaves mAppKey null, and with no setter for it,
     * getAppKey on the result always returns null.
     */
    public static com.alibaba.mobileim.YWLoginParam createLoginParam(String userId, String password) {
        YWLoginParam param = new YWLoginParam();
        param.mUserId = userId;
        param.mPassWord = password;
        return param;
    }

    public String getAppKey() { return mAppKey; }
    public java.util.Map<String,String> getAttrs() { return mAttrs; }
    public long getLoginTimeOut() { return mLoginTimeOut; }
    public String getPassWord() { return mPassWord; }
    public YWPwdType getPwdType() { return mPwdType; }
    public int getServerType() { return mServerType; }
    public int getTcpChannelType() { return mTcpChannelType; }
    public String getUserId() { return mUserId; }
    public boolean isAutoLogin() { return mAutoLogin; }
    public void setAttrs(java.util.Map<String,String> attrs) { mAttrs = attrs; }
    public void setAutoLogin(boolean autoLogin) { mAutoLogin = autoLogin; }
    public void setLoginTimeOut(long loginTimeOut) { mLoginTimeOut = loginTimeOut; }
    public void setPassWord(String passWord) { mPassWord = passWord; }
    public void setPwdType(YWPwdType pwdType) { mPwdType = pwdType; }
    public void setServerType(int serverType) { mServerType = serverType; }
    public void setUserId(String userId) { mUserId = userId; }
}
