package com.taobao.message.launcher.login;

public interface ILoginService {
    default Object isKickOff() { return null; }
    default boolean isLogin() { return false; }
    default Object login(com.taobao.message.launcher.login.ILoginCallBack arg0) { return null; }
    default Object logout(com.taobao.message.launcher.login.ILogoutCallBack arg0) { return null; }
    default void registerLoginListener(com.taobao.message.kit.tools.event.EventListener arg0) {}
    default void unRegisterListener(com.taobao.message.kit.tools.event.EventListener arg0) {}
}
