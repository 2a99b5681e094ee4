// Stand-in for the OpenIM (mobileim) SDK: IMessgaeReadedCallback, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface IMessgaeReadedCallback {
    default void onReadTimesNotify(com.alibaba.mobileim.channel.message.ReadTimeItem arg0) {}
    default void onReadTimesRsp(java.util.List<com.alibaba.mobileim.channel.message.ReadTimeItem> arg0, int arg1) {}
}
