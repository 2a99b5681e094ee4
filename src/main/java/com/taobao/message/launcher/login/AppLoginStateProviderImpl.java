package com.taobao.message.launcher.login;

public class AppLoginStateProviderImpl {
}
