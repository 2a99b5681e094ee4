// Stand-in for the OpenIM (mobileim) SDK: PeerQueryCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class PeerQueryCallback implements com.alibaba.mobileim.callback.QuerySettingCallback {
    public PeerQueryCallback() {}
    public PeerQueryCallback(Object arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
}
