// Stand-in for the OpenIM (mobileim) SDK: SubscribeMsg, written from what the program's callers use.
package com.alibaba.mobileim.channel.itf.subscribemsg;

public class SubscribeMsg {
    public static int getLocalSubmsgId(int arg0) { return 0; }
    public static Object toNotifyPlugin(String arg0) { return null; }
}
