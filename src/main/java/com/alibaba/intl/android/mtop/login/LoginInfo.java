package com.alibaba.intl.android.mtop.login;

/**
 * Session of the signed-in account, handed to the gateway with each request.
 */
public class LoginInfo {
    public String sid;
    public String userId;
    public String nickname;
}
