// Stand-in for the OpenIM (mobileim) SDK: PeerSettingCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class PeerSettingCallback {
    public PeerSettingCallback() {}
    public PeerSettingCallback(Object arg0, String arg1, int arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3) {}
}
