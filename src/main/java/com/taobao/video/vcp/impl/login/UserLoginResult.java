package com.taobao.video.vcp.impl.login;

public class UserLoginResult {
    public String getCheckCodeId() {
        return null;
    }

    public String getCheckCodeUrl() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public Object getEcode() {
        return null;
    }

    public Object getSid() {
        return null;
    }
}
