/*
 * Gathers a login request's app key, username, password, check code and its id, a top token and a
 * token. Each setter only stores its value, and nothing here validates or reads them.
 */
package com.taobao.video.vcp.impl.login;

public class UserLoginRequest {
    private String mAppKey;
    private String mCheckCode;
    private String mCheckCodeId;
    private String mPassword;
    private Object mToken;
    private String mTopToken;
    private String mUsername;

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public void setCheckCode(String checkCode) {
        this.mCheckCode = checkCode;
    }

    public void setCheckCodeId(String checkCodeId) {
        this.mCheckCodeId = checkCodeId;
    }

    public void setTopToken(String topToken) {
        this.mTopToken = topToken;
    }

    /**
     * Only the token is an Object; every other field is a String.
     */
    public void setToken(Object token) {
        this.mToken = token;
    }
}
