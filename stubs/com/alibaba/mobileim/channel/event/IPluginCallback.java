// Stand-in for the OpenIM (mobileim) SDK: IPluginCallback, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface IPluginCallback {
    default boolean onPushPlugin(Object arg0, int arg1, boolean arg2) { return false; }
}
