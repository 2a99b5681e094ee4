package com.alibaba.mobileim.channel.itf.mimsc;

public class NotifyPlugin {
    private int mNotifyTime;
    private int mPluginid;
    private int mExtraFlag;
    private int mPluginType;

    public int getExtraFlag() { return mExtraFlag; }
    public int getPluginType() { return mPluginType; }
    public int getPluginid() { return mPluginid; }
    public void setNotifyTime(int arg0) { mNotifyTime = arg0; }
    public void setPluginid(int arg0) { mPluginid = arg0; }
    public void unpackData(byte[] arg0) {}
}
