/*
 * Logout result callback whose two methods do nothing by default.
 */
package com.taobao.message.launcher.login;

public interface ILogoutCallBack {
    default void onLogoutError(String arg0, String arg1) {}
    default void onLogoutSuccess(long arg0) {}
}
