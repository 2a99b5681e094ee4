package com.alibaba.mobileim.channel.service;

public class DataNetworkManager {
    public void addDataNetworkListener(com.alibaba.mobileim.channel.service.IWXSysListener arg0, int arg1) {}
    public static com.alibaba.mobileim.channel.service.DataNetworkManager getInstance() { return DataNetworkManagerHolder.INSTANCE; }
    public void registerNetBroadCastReceiver(com.alibaba.mobileim.channel.service.InetIOService arg0) {}
    public void removeDataNetworkListener(int arg0) {}
    public void searchActiveDataNetworkType() {}
    public void unRegisterNetBroadCastReceiver(com.alibaba.mobileim.channel.service.InetIOService arg0) {}

    private static final class DataNetworkManagerHolder {
        static final DataNetworkManager INSTANCE = new DataNetworkManager();
    }
}
