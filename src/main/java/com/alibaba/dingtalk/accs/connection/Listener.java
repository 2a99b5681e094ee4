/*
 * Connection event callbacks whose bodies all do nothing, so an override picks which events to
 * handle.
 */
package com.alibaba.dingtalk.accs.connection;

public class Listener {
    public void onConnected() {}
    public void onDisconnected() {}
    public void onReceived(String arg0, byte[] arg1) {}
    public void onSendDataError(String arg0, String arg1, int arg2) {}
}
