// Stand-in for the OpenIM (mobileim) SDK: NotifyMsg, written from what the program's callers use.
package com.alibaba.mobileim.channel.itf.subscribemsg;

public class NotifyMsg {
    public static Object toSystemNotifyPlugin(String arg0) { return null; }
}
