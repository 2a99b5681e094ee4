/*
 * Stand-in for the gateway business layer (remotebusiness): the program's log-in for gateway
 * calls, one account per userInfo (null for the foreground account). RemoteLogin holds the one
 * that an Mtop instance uses.
 */
package com.taobao.tao.remotebusiness.login;

public abstract class MultiAccountRemoteLogin {

    public abstract LoginContext getLoginContext(String userInfo);

    public abstract boolean isSessionValid(String userInfo);

    public abstract void login(String userInfo, onLoginListener listener, boolean showLoginUI);

    public abstract boolean isLogining(String userInfo);
}
