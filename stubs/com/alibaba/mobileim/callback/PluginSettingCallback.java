// Stand-in for the OpenIM (mobileim) SDK: PluginSettingCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class PluginSettingCallback {
    public PluginSettingCallback() {}
    public PluginSettingCallback(Object arg0, Long arg1, int arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3) {}
}
