// Stand-in for the OpenIM (mobileim) SDK: TribePluginKitFactoryMgr, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.tribe;

public class TribePluginKitFactoryMgr {
}
