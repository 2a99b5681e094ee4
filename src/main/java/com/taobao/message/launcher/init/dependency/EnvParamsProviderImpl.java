package com.taobao.message.launcher.init.dependency;

public class EnvParamsProviderImpl {
    public EnvParamsProviderImpl() {}
    public EnvParamsProviderImpl(android.app.Application arg0, com.taobao.message.launcher.init.GlobalConfigInfo arg1) {}
}
