// Stand-in for the OpenIM (mobileim) SDK: MsgNotDisturbSettingCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class MsgNotDisturbSettingCallback {
    public MsgNotDisturbSettingCallback() {}
    public MsgNotDisturbSettingCallback(Object arg0, int arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2, String arg3, String arg4) {}
}
