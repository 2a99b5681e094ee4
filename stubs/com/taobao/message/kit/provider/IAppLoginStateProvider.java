// Stand-in for the message kit SDK: IAppLoginStateProvider, written from what the program's callers use.
package com.taobao.message.kit.provider;

public interface IAppLoginStateProvider {
    default void applyToken(String arg0, com.taobao.message.kit.callback.CallBack arg1) {}
    default String getSid(String arg0) { return null; }
    default boolean isLogin(String arg0) { return false; }
    default void login(String arg0, boolean arg1) {}
}
