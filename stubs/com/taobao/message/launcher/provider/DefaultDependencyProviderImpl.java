// Stand-in for the message kit SDK: DefaultDependencyProviderImpl, written from what the program's callers use.
package com.taobao.message.launcher.provider;

public class DefaultDependencyProviderImpl {
    public DefaultDependencyProviderImpl() {}
    public DefaultDependencyProviderImpl(Object arg0) {}
}
