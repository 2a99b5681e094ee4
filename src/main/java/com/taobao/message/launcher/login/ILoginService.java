package com.taobao.message.launcher.login;

public interface ILoginService {
    default boolean isKickOff() { return false; }
    default boolean isLogin() { return false; }
    default void login(com.taobao.message.launcher.login.ILoginCallBack arg0) {}
    default void logout(com.taobao.message.launcher.login.ILogoutCallBack arg0) {}
    default void registerLoginListener(com.taobao.message.kit.tools.event.EventListener arg0) {}
    default void unRegisterListener(com.taobao.message.kit.tools.event.EventListener arg0) {}
}
