// Stand-in for the OpenIM (mobileim) SDK: PluginQueryCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class PluginQueryCallback implements com.alibaba.mobileim.callback.QuerySettingCallback {
    public PluginQueryCallback() {}
    public PluginQueryCallback(Object arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
}
