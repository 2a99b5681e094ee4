package com.taobao.message.launcher.init;

public class MessageChannelInitializer {
    public Object initService() { return null; }
    public Object startReceiveMessage() { return null; }
    public Object unInit() { return null; }
}
