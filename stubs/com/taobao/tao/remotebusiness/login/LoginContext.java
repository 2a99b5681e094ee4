/*
 * Stand-in for the gateway business layer (remotebusiness): the session of one account, as a
 * RemoteLogin implementation gives it.
 */
package com.taobao.tao.remotebusiness.login;

public class LoginContext {
    public String sid;
    public String userId;
    public String nickname;

    @Override
    public String toString() {
        return "LoginContext [userId=" + userId + ", nickname=" + nickname + "]";
    }
}
