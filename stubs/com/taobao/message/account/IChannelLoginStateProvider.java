// Stand-in for the message kit SDK: IChannelLoginStateProvider, written from what the program's callers use.
package com.taobao.message.account;

public interface IChannelLoginStateProvider {
    default void login(Object arg0) {}
    default void logout(Object arg0) {}
    default void onEvent(String arg0, java.util.Map<String, Object> arg1) {}
    default void registerLoginListener(com.taobao.message.kit.tools.event.EventListener arg0) {}
    default void unRegisterListener(com.taobao.message.kit.tools.event.EventListener arg0) {}
}
