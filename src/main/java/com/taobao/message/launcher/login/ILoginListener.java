/*
 * Single-method listener that is told of a successful login with two strings.
 */
package com.taobao.message.launcher.login;

public interface ILoginListener {
    void onLoginSuccess(String arg0, String arg1);
}
