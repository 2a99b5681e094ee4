// Stand-in for the OpenIM (mobileim) SDK: VideoChatPluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.videochat;

public class VideoChatPluginKitFactoryMgr {
}
