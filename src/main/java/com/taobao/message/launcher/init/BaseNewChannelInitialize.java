package com.taobao.message.launcher.init;

public class BaseNewChannelInitialize {
    public static Object channelType = null;
    public static String identifier = "identifier";
    public BaseNewChannelInitialize() {}
    public BaseNewChannelInitialize(String arg0, String arg1) {}
    public void initService() {}
    public void startReceiveMessage() {}
    public void unInit() {}
}
