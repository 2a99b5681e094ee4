// Stand-in for the OpenIM (mobileim) SDK: the debug tool service of an IM core, written from what the
// program's callers use. No IM server link stands in this build, so a log upload ends through onError.
package com.alibaba.mobileim;

public class IYWDebugToolService {
    public void uploadIMLog(String callbackId, com.alibaba.mobileim.channel.event.IWxCallback callback) {
        if (callback != null) callback.onError(-1, "IM server not connected");
    }
}
