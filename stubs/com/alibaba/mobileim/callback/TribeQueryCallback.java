// Stand-in for the OpenIM (mobileim) SDK: TribeQueryCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class TribeQueryCallback implements com.alibaba.mobileim.callback.QuerySettingCallback {
    public TribeQueryCallback() {}
    public TribeQueryCallback(Object arg0, java.util.List<Object> arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2) {}
}
