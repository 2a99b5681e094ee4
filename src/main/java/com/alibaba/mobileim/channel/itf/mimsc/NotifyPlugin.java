package com.alibaba.mobileim.channel.itf.mimsc;

public class NotifyPlugin {
    private int mNotifyTime;
    private int mPluginid;

    public boolean getExtraFlag() { return false; }
    public Object getPluginType() { return null; }
    public int getPluginid() { return mPluginid; }
    public void setNotifyTime(int arg0) { mNotifyTime = arg0; }
    public void setPluginid(int arg0) { mPluginid = arg0; }
    public void unpackData(byte[] arg0) {}
}
