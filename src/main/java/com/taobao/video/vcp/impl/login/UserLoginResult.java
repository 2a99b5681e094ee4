/*
 * Login result whose getters for check-code id and URL, user id, ecode and sid all return null.
 */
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

    public String getEcode() {
        return null;
    }

    public String getSid() {
        return null;
    }
}
