package com.taobao.message.launcher.init;

public class BCNewChannelInitialize {
    public BCNewChannelInitialize() {}
    public BCNewChannelInitialize(String arg0, String arg1) {}
}
