/*
 * Mutable holder of one connected flag, which is false until it is set.
 */
package com.taobao.message.launcher.login;

public class ConnectInfo {
    public boolean connected;
}
