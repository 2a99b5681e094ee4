// Stand-in for the OpenIM (mobileim) SDK: CustomQueryCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class CustomQueryCallback implements com.alibaba.mobileim.callback.QuerySettingCallback {
    public CustomQueryCallback() {}
    public CustomQueryCallback(Object arg0, java.util.List<String> arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2) {}
    public CustomQueryCallback(Object arg0, Object arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2) {}
}
