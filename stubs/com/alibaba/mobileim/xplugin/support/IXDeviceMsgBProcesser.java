// Stand-in for the OpenIM (mobileim) SDK: IXDeviceMsgBProcesser, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.support;

public interface IXDeviceMsgBProcesser {
    void handleOfflineDaldafenDeviceMsg(java.util.Map<String,java.util.List<com.alibaba.mobileim.channel.message.MessageItem>> arg0, String arg1, String arg2, long arg3, long arg4, byte[] arg5);
}
