package com.taobao.message.launcher.init;

public class MessageMonitorApplicationImpl {
    public MessageMonitorApplicationImpl() {}
    public MessageMonitorApplicationImpl(String arg0) {}
}
