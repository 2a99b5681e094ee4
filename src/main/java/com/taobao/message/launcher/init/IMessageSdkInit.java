package com.taobao.message.launcher.init;

public interface IMessageSdkInit {
    default String initSDK(com.taobao.message.launcher.UserParam arg0) { return null; }
    default void injectGlobalDependency(android.app.Application arg0, com.taobao.message.launcher.init.GlobalConfigInfo arg1) {}
    default void unInit(String arg0) {}
}
