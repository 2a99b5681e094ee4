package com.taobao.message.launcher.login;

public interface ILogoutCallBack {
}
