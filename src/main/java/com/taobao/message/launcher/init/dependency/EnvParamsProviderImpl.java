package com.taobao.message.launcher.init.dependency;

public class EnvParamsProviderImpl {
}
