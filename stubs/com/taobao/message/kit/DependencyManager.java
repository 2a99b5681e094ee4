// Stand-in for the message kit SDK: DependencyManager, written from what the program's callers use.
package com.taobao.message.kit;

public class DependencyManager {
    public static Object injectDependency(com.taobao.message.launcher.provider.DefaultDependencyProviderImpl arg0) { return null; }
}
