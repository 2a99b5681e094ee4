/*
 * Both overloads have empty bodies, so a subclass overrides the one it needs.
 */
package com.taobao.message.kit.util;

public class AccsCallBack {
    public void onConnectChange(Object arg0) {}
    public void onConnectChange(com.taobao.message.launcher.login.ConnectInfo connectInfo) {}
}
