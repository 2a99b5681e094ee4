// Stand-in for the OpenIM (mobileim) SDK: SubscribeMsg, written from what the program's callers use.
package com.alibaba.mobileim.channel.itf.subscribemsg;

public class SubscribeMsg {
    public static int getLocalSubmsgId(int arg0) { return 0; }
    /** The plugin notice of a subscribed message; the message format is not read in this build, so the notice is empty. */
    public static com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin toNotifyPlugin(String arg0) { return new com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin(); }
}
