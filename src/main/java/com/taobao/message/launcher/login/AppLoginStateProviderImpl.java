package com.taobao.message.launcher.login;

public class AppLoginStateProviderImpl {
    public AppLoginStateProviderImpl() {}
    public AppLoginStateProviderImpl(Object arg0, String arg1) {}
}
