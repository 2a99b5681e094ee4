// Stand-in for the OpenIM (mobileim) SDK: IXVideoChatKit, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.videochat.interfacex;

public interface IXVideoChatKit {
    default android.content.Intent getVideoChatActivity(android.content.Context arg0) { return null; }
    default android.content.Intent getVoiceChatActivityy(android.content.Context arg0) { return null; }
}
