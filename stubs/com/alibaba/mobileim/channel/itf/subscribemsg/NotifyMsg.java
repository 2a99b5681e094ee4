// Stand-in for the OpenIM (mobileim) SDK: NotifyMsg, written from what the program's callers use.
package com.alibaba.mobileim.channel.itf.subscribemsg;

public class NotifyMsg {
    /** The system plugin notice of a message; the message format is not read in this build, so the notice is empty. */
    public static com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin toSystemNotifyPlugin(String arg0) { return new com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin(); }
}
