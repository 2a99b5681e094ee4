/*
 * Stand-in for the gateway business layer (remotebusiness): told by a RemoteLogin implementation
 * how the log-in that a lost session asked for ended.
 */
package com.taobao.tao.remotebusiness.login;

public interface onLoginListener {

    void onLoginSuccess();

    void onLoginFail();
}
