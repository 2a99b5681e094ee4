package com.alibaba.mobileim.channel.service;

public class WXContextDefault implements com.alibaba.mobileim.channel.service.IEgoAccount {
    public Object mAppId;
    public com.alibaba.mobileim.channel.service.IChannelListener mChannelListener;
    public WXContextDefault() {}
    public WXContextDefault(String arg0) {}
    public String getAccount() { return null; }
    public String getAccount(int arg0) { return null; }
    public String getId(int arg0) { return null; }
    public void updateServerTime() {}
}
