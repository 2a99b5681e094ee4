package com.taobao.video.vcp.impl.login;

public class UserLoginResult {
    public Object getCheckCodeId() {
        return null;
    }

    public Object getCheckCodeUrl() {
        return null;
    }

    public Object getUserId() {
        return null;
    }

    public Object getEcode() {
        return null;
    }

    public Object getSid() {
        return null;
    }
}
