// Stand-in for the OpenIM (mobileim) SDK: IXVideoChatPluginKitFactory, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.videochat.interfacex;

public interface IXVideoChatPluginKitFactory {
    com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatKit createVideoChatKit();
}
