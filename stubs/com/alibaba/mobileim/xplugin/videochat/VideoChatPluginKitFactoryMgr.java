// Stand-in for the OpenIM (mobileim) SDK: VideoChatPluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.videochat;

public class VideoChatPluginKitFactoryMgr {
    public static com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr getInstance() { return VideoChatPluginKitFactoryMgrHolder.INSTANCE; }
    public com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory getPluginFactory() { return null; }

    private static final class VideoChatPluginKitFactoryMgrHolder {
        static final VideoChatPluginKitFactoryMgr INSTANCE = new VideoChatPluginKitFactoryMgr();
    }
}
