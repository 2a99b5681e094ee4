// Stand-in for the OpenIM (mobileim) SDK: IXTribeInetPush, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.tribe.interfacex;

public interface IXTribeInetPush {
    boolean notifyTribeMsg(Object arg0, String arg1, String arg2, int arg3, int arg4, String arg5, boolean arg6, long arg7);
}
