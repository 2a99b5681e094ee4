// Stand-in for the OpenIM (mobileim) SDK: IAmpMessageCallback, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface IAmpMessageCallback {
    void onAmpMessagePush(byte[] arg0, java.util.Map<String,String> arg1);
}
