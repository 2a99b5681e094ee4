// Stand-in for the message kit SDK: IEventListener, written from what the program's callers use.
package com.taobao.message.launcher;

public interface IEventListener {
    default void addEventListener(com.taobao.message.kit.tools.event.EventListener arg0) {}
    default String getInitStatus(String arg0) { return null; }
    default void onCancelLogin(String arg0, String arg1) {}
    default void onEvent(String arg0, java.util.Map<String, String> arg1) {}
    default void onInitFailed(String arg0, String arg1) {}
    default void onInitSuccess(String arg0) {}
    default void onKickOff(String arg0, String arg1) {}
    default void onLoginFailed(String arg0, String arg1, String arg2) {}
    default void onLoginSuccess(String arg0, String arg1) {}
    default void onLogout(String arg0, String arg1, String arg2) {}
    default void onReInit() {}
    default void postEvent(com.taobao.message.kit.tools.event.Event arg0) {}
    default void removeEventListener(com.taobao.message.kit.tools.event.EventListener arg0) {}
    default void setInitStatus(String arg0, String arg1) {}
}
