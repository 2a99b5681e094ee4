// Stand-in for the OpenIM (mobileim) SDK: TribeSettingCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class TribeSettingCallback {
    public TribeSettingCallback() {}
    public TribeSettingCallback(Object arg0, long arg1, int arg2, int arg3, com.alibaba.mobileim.channel.event.IWxCallback arg4) {}
}
