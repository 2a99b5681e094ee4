// Stand-in for the OpenIM (mobileim) SDK: CommonQueryCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class CommonQueryCallback implements com.alibaba.mobileim.callback.QuerySettingCallback {
    public CommonQueryCallback() {}
    public CommonQueryCallback(Object arg0, java.util.List<String> arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2) {}
    public CommonQueryCallback(Object arg0, Object arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2) {}
}
