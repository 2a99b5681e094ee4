/*
 * Environment-parameter provider that takes an application and a global config but keeps neither.
 */
package com.taobao.message.launcher.init.dependency;

public class EnvParamsProviderImpl {
    public EnvParamsProviderImpl() {}
    public EnvParamsProviderImpl(android.app.Application application, com.taobao.message.launcher.init.GlobalConfigInfo globalConfigInfo) {}
}
