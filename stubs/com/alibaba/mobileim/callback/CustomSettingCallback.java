// Stand-in for the OpenIM (mobileim) SDK: CustomSettingCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class CustomSettingCallback {
    public CustomSettingCallback() {}
    public CustomSettingCallback(Object arg0, java.util.HashMap<String,String> arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2) {}
}
