package com.taobao.video.vcp.impl.login;

public class UserLoginRequest {
    private String mAppKey;
    private String mCheckCode;
    private String mCheckCodeId;
    private String mPassword;
    private Object mToken;
    private String mTopToken;
    private String mUsername;

    public void setAppKey(String p0) {
        this.mAppKey = p0;
    }

    public void setPassword(String p0) {
        this.mPassword = p0;
    }

    public void setUsername(String p0) {
        this.mUsername = p0;
    }

    public void setCheckCode(String p0) {
        this.mCheckCode = p0;
    }

    public void setCheckCodeId(String p0) {
        this.mCheckCodeId = p0;
    }

    public void setTopToken(String p0) {
        this.mTopToken = p0;
    }

    public void setToken(Object p0) {
        this.mToken = p0;
    }
}
