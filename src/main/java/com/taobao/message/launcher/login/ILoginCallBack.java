/*
 * Login result callback; each method does nothing unless it is overridden.
 */
package com.taobao.message.launcher.login;

public interface ILoginCallBack {
    default void onLoginError(String arg0, String arg1) {}
    default void onLoginSuccess(Long arg0) {}
    default void onLoginSuccess(long arg0) {}
}
