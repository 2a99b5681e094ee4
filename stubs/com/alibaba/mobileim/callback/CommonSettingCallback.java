// Stand-in for the OpenIM (mobileim) SDK: CommonSettingCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class CommonSettingCallback {
    public CommonSettingCallback() {}
    public CommonSettingCallback(Object arg0, String arg1, int arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3) {}
}
