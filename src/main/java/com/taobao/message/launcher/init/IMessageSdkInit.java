/*
 * Message SDK init contract whose default methods do nothing; initSDK returns null unless an
 * implementer overrides it.
 */
package com.taobao.message.launcher.init;

public interface IMessageSdkInit {
    default String initSDK(com.taobao.message.launcher.UserParam userParam) { return null; }
    default void injectGlobalDependency(android.app.Application application, com.taobao.message.launcher.init.GlobalConfigInfo globalConfigInfo) {}
    default void unInit(String arg0) {}
}
