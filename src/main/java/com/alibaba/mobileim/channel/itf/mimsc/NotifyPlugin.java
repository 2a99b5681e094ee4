/*
 * The type IChannelListener.onPushPlugin passes on. The setters store the id and notify time, and
 * the getters read the id, type and extra flag. unpackData ignores its bytes, so type and flag
 * stay 0.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

public class NotifyPlugin {
    private int mNotifyTime;
    private int mPluginid;
    private int mExtraFlag;
    private int mPluginType;

    public int getExtraFlag() { return mExtraFlag; }
    public int getPluginType() { return mPluginType; }
    public int getPluginid() { return mPluginid; }
    public void setNotifyTime(int notifyTime) { mNotifyTime = notifyTime; }
    public void setPluginid(int pluginid) { mPluginid = pluginid; }
    public void unpackData(byte[] arg0) {}
}
