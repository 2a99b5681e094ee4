// Stand-in for the OpenIM (mobileim) SDK: AllQueryCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class AllQueryCallback implements com.alibaba.mobileim.callback.QuerySettingCallback {
    public AllQueryCallback() {}
    public AllQueryCallback(Object arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
}
