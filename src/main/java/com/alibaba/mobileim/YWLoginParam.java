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
    private int mTcpChannelType = LoginParam.CHANNEL_TCMS;
    private String mUserId;
    private String mAppKey;

    public YWLoginParam() {}

    public YWLoginParam(String userId, String password, String appKey) {
        mUserId = userId;
        mPassWord = password;
        mAppKey = appKey;
    }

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
    public void setAttrs(java.util.Map<String,String> arg0) { mAttrs = arg0; }
    public void setAutoLogin(boolean arg0) { mAutoLogin = arg0; }
    public void setLoginTimeOut(long arg0) { mLoginTimeOut = arg0; }
    public void setPassWord(String arg0) { mPassWord = arg0; }
    public void setPwdType(YWPwdType arg0) { mPwdType = arg0; }
    public void setServerType(int arg0) { mServerType = arg0; }
    public void setUserId(String arg0) { mUserId = arg0; }
}
