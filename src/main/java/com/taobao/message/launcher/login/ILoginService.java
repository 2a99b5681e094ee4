/*
 * Login service contract whose defaults report not logged in and not kicked off, and ignore login,
 * logout and listener calls without invoking the callbacks.
 */
package com.taobao.message.launcher.login;

public interface ILoginService {
    default boolean isKickOff() { return false; }
    default boolean isLogin() { return false; }
    default void login(com.taobao.message.launcher.login.ILoginCallBack callback) {}
    default void logout(com.taobao.message.launcher.login.ILogoutCallBack callback) {}
    default void registerLoginListener(com.taobao.message.kit.tools.event.EventListener eventListener) {}
    default void unRegisterListener(com.taobao.message.kit.tools.event.EventListener eventListener) {}
}
