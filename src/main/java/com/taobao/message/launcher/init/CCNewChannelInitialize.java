package com.taobao.message.launcher.init;

public class CCNewChannelInitialize {
    public CCNewChannelInitialize() {}
    public CCNewChannelInitialize(String arg0, String arg1) {}
}
