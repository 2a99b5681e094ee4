package com.taobao.message.launcher.init;

public class DTalkNewChannelInitialize {
    public DTalkNewChannelInitialize() {}
    public DTalkNewChannelInitialize(String arg0, String arg1) {}
}
